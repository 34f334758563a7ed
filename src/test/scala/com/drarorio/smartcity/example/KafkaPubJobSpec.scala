/*
 * Tests KafkaPubJob against an embedded Kafka broker: one test starts it through a JobManager,
 * sends two Responses and reads them back from the topic; the other calls set directly on the
 * actor instance to check config merging.
 */
package com.drarorio.smartcity.example

import akka.actor.{ActorSystem, Props}
import akka.testkit.{TestActorRef, TestKit}
import com.drarorio.smartcity.dao.Data
import com.drarorio.smartcity.microservice.{JobConfig, JobManager, Response, StartJobs}
import io.github.embeddedkafka.Codecs._
import io.github.embeddedkafka.{EmbeddedKafka, EmbeddedKafkaConfig}
import org.scalatest.BeforeAndAfterAll
import org.scalatest.funsuite.AnyFunSuiteLike
import org.scalatest.matchers.should.Matchers._

import scala.concurrent.duration._
import scala.jdk.CollectionConverters._

class KafkaPubJobSpec extends TestKit(ActorSystem("KafkaPubJobSpec")) with AnyFunSuiteLike with BeforeAndAfterAll {
  override def afterAll(): Unit = TestKit.shutdownActorSystem(system)

  test("KafkaPubJob publishes what it receives to the topic and broker of its config") {
    // Port 0 lets the broker and ZooKeeper take free ports; the implicit config holds the bound
    // ones, which the broker property uses.
    EmbeddedKafka.withRunningKafkaOnFoundPort(EmbeddedKafkaConfig(0, 0)) { implicit kafka =>
      val manager = system.actorOf(Props[JobManager]())
      val properties = Map("topic" -> "city", "broker" -> s"localhost:${kafka.kafkaPort}")
      manager ! StartJobs(List(JobConfig(classOf[KafkaPubJob].getName, properties)))
      Seq("one", "two").foreach(d => manager ! Response(("KafkaPubJob", Data(d))))
      val records = EmbeddedKafka.consumeNumberKeyedMessagesFrom[String, String]("city", 2, timeout = 30.seconds)
      // Each published record is expected to carry its data as both key and value.
      records.toSet shouldBe Set("one" -> "one", "two" -> "two")
      // Exactly one producer network thread must exist, so both messages share one producer.
      Thread.getAllStackTraces.keySet.asScala.count(_.getName.startsWith("kafka-producer-network-thread")) shouldBe 1
    }
  }

  test("set merges entries, and a key given again replaces its earlier value") {
    val job = TestActorRef(new KafkaPubJob).underlyingActor
    job.set(Map("topic" -> "a", "broker" -> "b"))
    job.set(Map("topic" -> "c"))
    job.conf shouldBe Map("topic" -> "c", "broker" -> "b")
  }
}
