/*
 * Defines a fixed set of 39 named, integer-valued constants. The private constructor pushes each
 * one onto the front of a singly linked chain whose head is first. Because the constants are
 * declared from value 39 down to 1, the finished chain runs in ascending value, starting at CSS.
 * Lookups by index, value or name hand the chain head to base-class helpers, and write and read
 * store a constant as its int value.
 */
package com.ralnoro.stat;

import com.ralnoro.util.Countable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Statistics extends com.ralnoro.util.Enum implements Countable {

	/**
	 * Returns the static count, 39, which is the same for every instance.
	 */
	public int count() {
		return count;
	}

	public Statistics getNext() {
		return (Statistics) next;
	}

	public com.ralnoro.util.Enum getNextEnum() {
		return next;
	}

	public int getIndex() {
		// Each lookup passes first so the base-class helper works on this class's own chain.
		return getIndex(this, first);
	}

	public static Statistics get(int index) {
		return (Statistics) get(index, first);
	}

	public static Statistics getEnum(int value) {
		return (Statistics) getEnum(value, first);
	}

	public static Statistics get(String name) {
		return (Statistics) get(name, first);
	}

	public void write(ObjectOutputStream out) throws IOException {
		out.writeInt(getValue());
	}

	public static Statistics read(ObjectInputStream in) throws IOException {
		// getEnum here resolves to this class's static getEnum(int); a null result becomes an
		// IOException, so read never returns null.
		Statistics en = (Statistics) getEnum(in.readInt());
		if (en == null) {
			throw new IOException();
		}
		return en;
	}

	public static Statistics getFirst() {
		return first;
	}

	public static Statistics[] getEnums() {
		// Sizing by count depends on count matching the number of constants; with 39 constants,
		// enums[0] is CSS and enums[38] is VAR.
		Statistics[] enums = new Statistics[count];
		Statistics en = (Statistics) getFirst();
		int i = 0;
		while (en != null) {
			enums[i++] = en;
			en = (Statistics) en.getNext();
		}
		return enums;
	}

	private Statistics(String name, int value) {
		super(name, value);
		// Prepending makes the newest constant the head, so the chain holds constants in reverse
		// creation order.
		next = first;
		first = this;
	}

	private static Statistics[] enums = new Statistics[39];
	/**
	 * This initialiser must stay above the constants, because static fields initialise in textual
	 * order. A null assignment placed after them would discard the chain they built.
	 */
	private static Statistics first = null;
	public static final int count = 39;
	/**
	 * Declared from the highest value to the lowest so the chain ends up ascending. Adding a
	 * constant here also means raising count.
	 */
	public static final Statistics VAR = new Statistics("VAR", 39);
	public static final Statistics USS = new Statistics("USS", 38);
	public static final Statistics UCLM = new Statistics("UCLM", 37);
	public static final Statistics T = new Statistics("T", 36);
	public static final Statistics SUMWGT = new Statistics("SUMWGT", 35);
	public static final Statistics SUM = new Statistics("SUM", 34);
	public static final Statistics STDMEAN = new Statistics("STDMEAN", 33);
	public static final Statistics STDERR = new Statistics("STDERR", 32);
	public static final Statistics STD = new Statistics("STD", 31);
	public static final Statistics SKEWNESS = new Statistics("SKEWNESS", 30);
	public static final Statistics SIGNRANK = new Statistics("SIGNRANK", 29);
	public static final Statistics RANGE = new Statistics("RANGE", 28);
	public static final Statistics QRANGE = new Statistics("QRANGE", 27);
	public static final Statistics Q3 = new Statistics("Q3", 26);
	public static final Statistics Q1 = new Statistics("Q1", 25);
	public static final Statistics PROBT = new Statistics("PROBT", 24);
	public static final Statistics PROBS = new Statistics("PROBS", 23);
	public static final Statistics PROBN = new Statistics("PROBN", 22);
	public static final Statistics PROBM = new Statistics("PROBM", 21);
	public static final Statistics P99 = new Statistics("P99", 20);
	public static final Statistics P95 = new Statistics("P95", 19);
	public static final Statistics P90 = new Statistics("P90", 18);
	public static final Statistics P5 = new Statistics("P5", 17);
	public static final Statistics P10 = new Statistics("P10", 16);
	public static final Statistics P1 = new Statistics("P1", 15);
	public static final Statistics NORMAL = new Statistics("NORMAL", 14);
	public static final Statistics NOBS = new Statistics("NOBS", 13);
	public static final Statistics NMISS = new Statistics("NMISS", 12);
	public static final Statistics N = new Statistics("N", 11);
	public static final Statistics MSIGN = new Statistics("MSIGN", 10);
	public static final Statistics MODE = new Statistics("MODE", 9);
	public static final Statistics MIN = new Statistics("MIN", 8);
	public static final Statistics MEDIAN = new Statistics("MEDIAN", 7);
	public static final Statistics MEAN = new Statistics("MEAN", 6);
	public static final Statistics MAX = new Statistics("MAX", 5);
	public static final Statistics LCLM = new Statistics("LCLM", 4);
	public static final Statistics KURTOSIS = new Statistics("KURTOSIS", 3);
	public static final Statistics CV = new Statistics("CV", 2);
	public static final Statistics CSS = new Statistics("CSS", 1);
}
