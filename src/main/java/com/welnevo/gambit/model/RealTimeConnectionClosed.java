/*
 * Tags a RealTimeResponse with its own message type constant and adds no fields.
 */
package com.welnevo.gambit.model;

public class RealTimeConnectionClosed extends RealTimeResponse {

    public static final String MESSAGE_TYPE = "ConnectionClosed";

}
