/*
 * Holds the remote server address and port in static fields shared by the whole process; setParams
 * overwrites both addresses and the port together.
 */
package com.teldatix.config;

public class ServerConfig
{
	public static String Defaultadresse = "203.0.113.10";
	public static String adresse = "203.0.113.10";
	public static int port = 6790;
	public static void setParams(String RemoteAddress,int RemotePort)
	{
		Defaultadresse = RemoteAddress;
		adresse = RemoteAddress;
		port = RemotePort;
	}
}
