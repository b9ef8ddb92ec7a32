package com.alnolia.rummy.model;

/** The server's word that a table starts: a notice and the start time (epoch ms). */
public class TableStartInfo {
	public String notice;
	public long startTime;
}
