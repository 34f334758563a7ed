/*
 * Holds a job's class name and string properties, readable from and writable to JSON through Play
 * JSON.
 */
package com.drarorio.smartcity.microservice

import play.api.libs.json._

case class JobConfig(className: String, properties: Map[String,String])

object JobConfig {
    /**
     * Macro-derived from the case class, so JSON keys match the field names "className" and
     * "properties".
     */
    implicit val jsonFormat = Json.format[JobConfig]
    implicit val jsonWrite = Json.writes[JobConfig]
    implicit val jsonRead = Json.reads[JobConfig]
}
