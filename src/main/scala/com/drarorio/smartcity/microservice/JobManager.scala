/*
 * Starts job actors from their configs and routes messages between them. It builds each child by
 * reflection, names it after the last segment of its class name and sends it Start with its
 * config. It forwards Response payloads to actor paths found at runtime and stops children by
 * name.
 */
package com.drarorio.smartcity.microservice

import java.util.concurrent.TimeUnit

import akka.actor.{Actor, ActorLogging, ActorRef, PoisonPill, Props}
import akka.util.Timeout
import com.drarorio.smartcity.dao.Data

import scala.concurrent.duration.FiniteDuration
import scala.util.{Failure, Success}
import scala.concurrent.ExecutionContext.Implicits.global

case class StartJobs(jobs: List[JobConfig])

case class KillJob(name: String)

class JobManager extends Actor with ActorLogging {
  private def createJobs(jobs: List[JobConfig]): Map[JobConfig, ActorRef] = {
    jobs.map({ j =>
      log.info(s"${j.className}is created!")
      val pkgs = j.className.split("\\.")
      // For "a.b.TrafficJob" the child is named "TrafficJob"; a second config with the same last
      // segment makes actorOf throw for a duplicate name.
      val jobName = pkgs(pkgs.length - 1)
      j -> context.actorOf(Props(Class.forName(j.className).newInstance().asInstanceOf[Actor]), jobName)
    }).toMap
  }

  def receive: Receive = {
    case StartJobs(jobs) => {
      val jobMap = createJobs(jobs)
      jobMap.foreach({ j =>
        j._2 ! Start(j._1)
      })
    }
    // 发给特定的actor
    case Response((to, data)) => {
      send(to, data)
    }
    case KillJob(name) => {
      // The path is resolved relative to this actor, so a bare job name selects that child; an
      // unmatched selection sends PoisonPill to dead letters, yet the warning is still logged.
      val child = context.actorSelection(name)
      child ! PoisonPill
      log.warning(s"Job $name is killed")
    }
  }

  def send(to: String, data: Data): Unit = {
    implicit val timeout = Timeout(FiniteDuration(1, TimeUnit.SECONDS))
    // Lookup waits at most one second, and the callback runs later on the global pool.
    context.actorSelection(to).resolveOne().onComplete({
      case Success(actor) => actor ! data
      case Failure(exception) => log.warning(s"$to does not exist!")
    })
  }
}
