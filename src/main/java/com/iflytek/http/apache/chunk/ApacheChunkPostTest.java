/*
 * Standalone main that streams a local file to a local HTTP endpoint as a chunked POST through
 * Apache HttpClient. It prints the request line, sends the request, and then drains the response
 * entity.
 */
package com.iflytek.http.apache.chunk;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApacheChunkPostTest {
	public static void main(String args[]){
		try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost("http://localhost/");
            
            File f = new File("F:\\testfile.mp4");
            // Length -1 marks the body length as unknown, and setChunked(true) sends it with
            // chunked transfer encoding instead of a Content-Length header.
            InputStreamEntity reqEntity = new InputStreamEntity(
            		new FileInputStream(f), -1);
            reqEntity.setContentType("binary/octet-stream");
            reqEntity.setChunked(true);            
            post.setEntity(reqEntity);
            System.out.println("Executing request: " + post.getRequestLine());
            HttpResponse response = httpClient.execute(post);
            StatusLine repCodeLine = response.getStatusLine();
            if (repCodeLine.getStatusCode() == HttpStatus.SC_OK) {
            	
            }
            try {
                // Consuming the entity frees the connection, and any failure here is only printed.
                response.getEntity().consumeContent();
            } catch (Exception e) {
            	e.printStackTrace();
            }
		} catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
