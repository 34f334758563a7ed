/*
 * Job B prints each incoming string and answers with a fixed JSON Data addressed to ExampleJobA,
 * completing A's request round trip.
 */
package com.drarorio.smartcity.example

import com.drarorio.smartcity.dao.Data
import com.drarorio.smartcity.microservice.Job

class ExampleJobB extends Job {

  override def init(confMap: Map[String, String]) = {
    println("Job B init !")
  }

  override def receiveData(d: String) = {
    println("Job B receive data: " + d)
    
    // 向来源发送返回值
    val res_data = Data("""{"response_data":"I got it!"}""")
    response("ExampleJobA", res_data)
  }

}
