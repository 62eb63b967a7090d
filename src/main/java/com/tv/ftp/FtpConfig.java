package com.tv.ftp;

/**
 * What the FTP share serves. ViewTank sets sharePath to the disk whose remote button was chosen
 * before it opens FtpActivity; while it is null the built-in storage is shared.
 */
public class FtpConfig {

	public static String sharePath;
}
