/*
 * Skeleton job: init does nothing, and receiveData answers any input with placeholder values.
 */
package com.drarorio.smartcity.example

import com.drarorio.smartcity.dao.Data
import com.drarorio.smartcity.microservice.Job

class ExampleJob extends Job {

  override def init(confMap: Map[String, String]) = {}

  override def receiveData(data: String) = {
    val result = Data("...")
    val to = "...."
    response(to, result)
  }

}
