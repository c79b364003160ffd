/*
 * Immutable holder that a Parser builds. The segment list is kept as passed rather than copied
 * here, so later changes to that list show through getSegments.
 */
package com.pb.maps;

import java.util.List;

/**
 * A route found by a Parser: its steps in order and its total length in metres.
 */
public class Route {

	private final List<Segment> segments;
	private final int length;

	public Route(List<Segment> segments, int length) {
		this.segments = segments;
		this.length = length;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	/** Total length in metres */
	public int getLength() {
		return length;
	}
}
