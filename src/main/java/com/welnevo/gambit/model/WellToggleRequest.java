package com.welnevo.gambit.model;

/**
 * Request object that carries no fields; only its type identifies it.
 */
public class WellToggleRequest {
    public WellToggleRequest() {
	}
}
