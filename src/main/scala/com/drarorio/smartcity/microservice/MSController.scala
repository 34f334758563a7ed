/*
 * Reads a JSON file, decodes its "jobs" array into configs, then starts an actor system with one
 * JobManager and hands it every job.
 */
package com.drarorio.smartcity.microservice

import java.io.{File, FileInputStream}

import akka.actor.{ActorSystem, Props}
import play.api.libs.json.Json

class MSController(path: String) {
  def parseConfig(): List[JobConfig] = {
    val in = new FileInputStream(new File(path))
    // The stream is closed even when parsing throws.
    val rawJson = try Json.parse(in) finally in.close()
    (rawJson \ "jobs").as[List[JobConfig]]
  }

  final def run(): Unit = {
    val jobs = parseConfig()
    val ms = ActorSystem("microservice")
    val jobManager = ms.actorOf(Props[JobManager], "JobManager")
    println(s"Jobs: ${jobs.map(_.className).mkString(", ")}")
    jobManager ! StartJobs(jobs)
  }
}
