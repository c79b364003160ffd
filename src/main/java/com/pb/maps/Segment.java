/*
 * Immutable holder of one route step: the instruction text is set once in the constructor and
 * never changed.
 */
package com.pb.maps;

/**
 * One step of a route, with its driving instruction in plain text.
 */
public class Segment {

	private final String instruction;

	public Segment(String instruction) {
		this.instruction = instruction;
	}

	public String getInstruction() {
		return instruction;
	}
}
