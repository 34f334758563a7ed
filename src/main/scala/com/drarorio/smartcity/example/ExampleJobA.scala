/*
 * Job A starts an exchange with ExampleJobB from init, then prints whatever arrives in
 * receiveData, such as B's reply.
 */
package com.drarorio.smartcity.example

import com.drarorio.smartcity.dao.Data
import com.drarorio.smartcity.microservice.Job

class ExampleJobA extends Job {

  override def init(confMap: Map[String, String]) = {
    println("Job A init !")
    println(confMap.mkString(","))
    
    // 向"ExampleJobB"发送请求
    val req_data = Data("""{"request_data":"Hello"}""")
    println("A send a request to B.")
    response("ExampleJobB", req_data)
  }

  override def receiveData(data: String) = {
    println(data)
  }
}
