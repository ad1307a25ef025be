/*
 * Times a single ping to a host by running the system ping command with one packet and a
 * half-second reply wait. pingSuccessTime returns the elapsed milliseconds when ping exits with
 * status 0. It returns 55554 on a non-zero exit, an IO failure or an interruption, and it destroys
 * the process in every case.
 */
package com.daldanix.utils;

import android.util.Log;

import java.io.IOException;

public class PingUtil {

	public static long pingSuccessTime(String addr) {

		Runtime run = Runtime.getRuntime();

		Process proc = null;

		int status = -1;
		// Timing starts before exec, so the result includes the time to start the ping process as
		// well as the round trip.
		long nowtime = System.currentTimeMillis();

		try {
			String command = "ping -c 1 -i 0.2 -W 0.5 " + addr;

			System.out.println(command);

			proc = run.exec(command);
			status = proc.waitFor();

			if (status == 0) {
				long endtime = System.currentTimeMillis() - nowtime;
				Log.e("ping", addr + endtime);
				return endtime;
			} else {
				Log.e("ping", addr + "pingSuccesstime:" + 55554);
				return 55554;
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ping", addr + "pingSuccesstime:" + 55554);
			return 55554;

		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e("ping", addr + "pingSuccesstime:" + 55554);
			return 55554;
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}
	}
}
