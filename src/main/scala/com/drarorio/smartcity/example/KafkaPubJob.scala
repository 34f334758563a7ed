/*
 * Publishes each received string to a Kafka topic. init copies the job config into conf. The first
 * receiveData builds a producer from conf and keeps it for later messages, and postStop closes it
 * if one was built. Send results come back asynchronously to a callback that only logs them.
 */
package com.drarorio.smartcity.example
 
import scala.concurrent._
import ExecutionContext.Implicits.global
import com.drarorio.smartcity.microservice.Job
 
import org.apache.kafka.clients.producer.KafkaProducer
import org.apache.kafka.clients.producer.ProducerRecord
import org.apache.kafka.clients.producer.Callback
import org.apache.kafka.clients.producer.RecordMetadata
 
import java.util.Properties
 
/**
 * conf starts empty; init fills it through set with the job's config properties.
 */
class KafkaPubJob extends Job {
  var conf: Map[String, String] = Map.empty
  var producer: Option[KafkaProducer[String, String]] = None
   
  override def init(confMap:Map[String, String]) = {
    set(confMap)
    log.info("KafkaPubJob initialized.")
  }
   
  override def receiveData(data:String): Unit = {
    val topic = conf.getOrElse("topic","default")
    // The payload is both key and value, so Kafka's default partitioner puts equal payloads in the
    // same partition.
    val msg = new ProducerRecord[String, String](topic, data, data)
     
    // The producer is built lazily, so the conf filled by init is in place before the broker
    // setting is read.
    if (producer.isEmpty) producer = Some(this.getProducer())
    producer.get.send(msg, new Callback() {
      override def onCompletion(metadata:RecordMetadata, exception:Exception) = {
        // Option类，表示可能为空
        val maybeMetadata = Option(metadata)
        val maybeException = Option(exception)
         
        // Kafka passes metadata on success and an exception on failure, and each is checked on its
        // own.
        if (maybeMetadata.isDefined) {
          log.debug("actor " + self.path.toString() + ": onCompletion offset " + metadata.offset() + ",partition " + metadata.partition())
        }
        if (maybeException.isDefined){
          log.error(exception," onCompletion received error")
        }
      }
    })
  }
   
  def getProducer(): KafkaProducer[String, String] = {
    val props: Properties = new Properties();
    // 設定kafka參數
    val kafkaBroker = conf.getOrElse("broker","localhost:9092")
    props.put("metadata.broker.list", kafkaBroker);
    props.put("serializer.class", "kafka.serializer.StringEncoder");
    props.put("request.required.acks", "1");
     
    props.put("bootstrap.servers", kafkaBroker);
    props.put("session.timeout.ms", "30000");
    props.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer")
    props.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer")
    props.put("key.deserializer","org.apache.kafka.common.serialization.StringDeserializer")
    props.put("value.deserializer","org.apache.kafka.common.serialization.StringDeserializer")
    new KafkaProducer[String, String](props)
  }
   
  override def postStop(): Unit = producer.foreach(_.close())

  def set(confMap:Map[String, String]): Unit = {
    // Merges entries into conf. A repeated key keeps the value given last, and entries not named
    // here stay as they were.
    confMap.foreach(p => this.conf = this.conf + (p._1 -> p._2))
  }
}
