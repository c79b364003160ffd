package com.pb.maps;

/**
 * Reads a directions feed into a Route.
 */
public interface Parser {

	/** The route of the feed, or null when it can't be fetched or holds no route */
	Route parse();
}
