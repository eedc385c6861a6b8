/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.evsatro.mqtt;

public class MQTTSendMsg {
}
