/*
 * Stand-in for the MTA statistics SDK's constants; GAME_CUBE_VERSION marks game cube support.
 */
package com.tencent.stat.common;

public class StatConstants {
	public static final String GAME_CUBE_VERSION = "1.0";
}
