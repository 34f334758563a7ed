/*
 * Wraps a JSON payload string as the message type that jobs hand to response.
 */
package com.drarorio.smartcity.dao

case class Data(
	json:String
)
