/*
 * Entry point: builds an MSController from a JSON config file path and runs it.
 */
package com.drarorio.smartcity.example

import com.drarorio.smartcity.microservice.MSController

object Example {
  def main(args: Array[String]): Unit = {
    val path = "src/main/resources/exampleConfig.json"
    val msc = new MSController(path)
    msc.run()
  }
}
