/*
 * Tests JobManager routing through its log: each test starts a manager with one example job, sends
 * it a Response, and waits for the Warning the manager logs when the job answers to a name it has
 * no job for.
 */
package com.drarorio.smartcity.microservice

import akka.actor.{ActorRef, ActorSystem, Props}
import akka.event.Logging
import akka.testkit.{TestKit, TestProbe}
import com.drarorio.smartcity.dao.Data
import org.scalatest.BeforeAndAfterAll
import org.scalatest.funsuite.AnyFunSuiteLike

import scala.concurrent.Await
import scala.concurrent.duration._

class JobManagerSpec extends TestKit(ActorSystem("JobManagerSpec")) with AnyFunSuiteLike with BeforeAndAfterAll {
  override def afterAll(): Unit = TestKit.shutdownActorSystem(system)

  private def managerOf(job: String): (ActorRef, TestProbe) = {
    val logs = TestProbe()
    // Subscribing before the manager starts means no warning it logs can be missed.
    system.eventStream.subscribe(logs.ref, classOf[Logging.Warning])
    val manager = system.actorOf(Props[JobManager]())
    manager ! StartJobs(List(JobConfig(s"com.drarorio.smartcity.example.$job", Map.empty)))
    (manager, logs)
  }

  private def expectWarning(logs: TestProbe, text: String) =
    // Skips other warnings until one has exactly this text, and fails after five seconds.
    logs.fishForMessage(5.seconds) { case w: Logging.Warning => w.message == text }

  test("a Response reaches the named job as Data, a name no job has is logged, and KillJob stops that job") {
    val (manager, logs) = managerOf("ExampleJobB")
    manager ! Response(("ExampleJobB", Data("hi")))
    // B answers what it receives to ExampleJobA, which this manager does not have.
    expectWarning(logs, "ExampleJobA does not exist!")
    // Jobs are children of the manager, named by their simple class name.
    val b = Await.result(system.actorSelection(manager.path / "ExampleJobB").resolveOne(3.seconds), 3.seconds)
    watch(b)
    manager ! KillJob("ExampleJobB")
    expectTerminated(b)
  }

  test("ExampleJob answers each message through response") {
    val (manager, logs) = managerOf("ExampleJob")
    manager ! Response(("ExampleJob", Data("x")))
    expectWarning(logs, ".... does not exist!")
  }
}
