/*
 * Fetches the text at a URL on a background thread and pulls a stream link out of it. The first
 * line containing "http" is cut from that point to the end of the line and returned as the task's
 * result. Lines after that are not read.
 */
package net.telreren.radio;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class StreamLinkDecoder extends AsyncTask<Void, Void, String> {

	String streamUrl;
	StringBuilder response;

	public StreamLinkDecoder(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	@Override
	protected String doInBackground(Void... voids) {

		try {
			URL url = new URL(streamUrl);
			URLConnection conn = url.openConnection();

			//Get response 
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String inputLine;
			response = new StringBuilder();

			try {
				while ((inputLine = rd.readLine()) != null) {
					if (!inputLine.contains("http")) {
						continue;
					}
					// Text before the first "http" on the line is dropped, and everything after it
					// is kept, including any trailing text on that line.
					int start = inputLine.indexOf("http");
					String streamLink = inputLine.substring(start);
					response.append(streamLink);
					// Only the first stream link is used
					break;
				}
			} finally {
				rd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// response stays null when opening the connection or its stream throws, so an empty string
		// means either a failure or that no line held a link.
		return response == null ? "" : response.toString();
	}
}
