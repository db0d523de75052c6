/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

/** Receives the result of an SDK operation. */
public interface CMMusicCallback<T> {
	void operationResult(T result);
}
