package com.drarorio.smartcity.microservice

import akka.actor.{Actor, ActorLogging}
import com.drarorio.smartcity.dao.Data

case class Start(config: JobConfig)

case class Response(message: (String, Data))

/**
 * Base of every job: Start hands the job its config's properties through init, each Data
 * message reaches receiveData, and response asks the JobManager to deliver data to the job named to.
 */
abstract class Job extends Actor with ActorLogging {
  def init(confMap: Map[String, String]): Unit

  def receiveData(data: String): Unit

  def response(to: String, data: Data): Unit = context.parent ! Response((to, data))

  def receive: Receive = {
    case Start(config) => init(config.properties)
    case Data(json) => receiveData(json)
  }
}
