/*
 * Tests MSController on the bundled example config: running it end to end while capturing console
 * output, parsing job lists from good, missing and malformed files, and the JSON format of
 * JobConfig.
 */
package com.drarorio.smartcity.microservice

import java.io.{ByteArrayOutputStream, FileNotFoundException}
import java.nio.file.Files

import com.fasterxml.jackson.core.JsonProcessingException
import org.scalatest.concurrent.Eventually._
import org.scalatest.funsuite.AnyFunSuite
import org.scalatest.matchers.should.Matchers._
import play.api.libs.json.Json

import scala.concurrent.duration._

class MSControllerSpec extends AnyFunSuite {
  val example = "src/main/resources/exampleConfig.json"

  test("the example: A's request reaches B and B's reply reaches A") {
    val out = new ByteArrayOutputStream
    // Console.withOut captures println only inside this block, and eventually retries for up to
    // ten seconds because the jobs reply asynchronously.
    Console.withOut(out) {
      new MSController(example).run()
      eventually(timeout(10.seconds)) { out.toString should include ("""{"response_data":"I got it!"}""") }
    }
    out.toString should include ("""Job B receive data: {"request_data":"Hello"}""")
  }

  test("parseConfig reads the jobs of a file; a missing or malformed file throws") {
    // Only the last segment of each class name is compared, in file order.
    new MSController(example).parseConfig().map(_.className.split('.').last) shouldBe List("ExampleJobA", "ExampleJobB")
    assertThrows[FileNotFoundException](new MSController("missing.json").parseConfig())
    val bad = Files.createTempFile("bad", ".json")
    // An unterminated array, so parsing must fail.
    Files.writeString(bad, """{"jobs": [""")
    assertThrows[JsonProcessingException](new MSController(bad.toString).parseConfig())
  }

  test("JobConfig reads and writes {className, properties}; a property that is not a string fails to read") {
    val json = Json.obj("className" -> "a.B", "properties" -> Json.obj("k" -> "v"))
    Json.toJson(JobConfig("a.B", Map("k" -> "v"))) shouldBe json
    json.as[JobConfig] shouldBe JobConfig("a.B", Map("k" -> "v"))
    // validate reports the non-string value as a JsError instead of throwing.
    Json.obj("className" -> "a.B", "properties" -> Json.obj("k" -> 1)).validate[JobConfig].isError shouldBe true
  }
}
