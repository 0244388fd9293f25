/*
 * Builds a multipart/form-data POST from a name-to-value map and a name-to-file map, reads the
 * response body into one string, and hands it to a ResponseParser and then a ResultListener.
 * execute runs post either on an AsyncTask, which delivers the result on the UI thread, or on the
 * calling thread. responseCode is shared state: post stores the server's code and notifyResult
 * passes it on.
 */
package network.request;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class MultipartRequest {

  String url;
  HashMap<String, String> params;
  HashMap<String, File> files;
  ResultListener listener;
  ResponseParser parser;

  /**
   * File bytes are copied raw, in 4096-byte chunks, straight to the output stream rather than
   * through the writer. A file that cannot be read fails the whole post.
   */
  private void writeFiles(PrintWriter writer, OutputStream output, HashMap<String, File> files) throws IOException {
    // HashMap iteration order is unspecified, so parts are not sent in the order they were added.
    for(String key : files.keySet()){
      File file = files.get(key);

      // Send just a separator
      writer.append("--" + "boundary").append("\r\n");

      // Send file header
      writer.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"").append("\r\n");
      writer.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
      writer.append("Content-Transfer-Encoding: binary").append("\r\n");
      writer.append("\r\n");
      // The writer is flushed before raw bytes go to output, because both share one stream and the
      // headers must come first.
      writer.flush();

      // Send file content
      FileInputStream input = null;

      try {
        input = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) output.write(buffer, 0, read);
        output.flush();
        input.close();
        // Nulling input after the explicit close stops the finally block from closing it twice; if
        // the copy throws, the finally block closes it.
        input = null;

        writer.append("\r\n");
        writer.flush();


      } finally {
        if (input != null) input.close();
      }
    }
  }

  private void writeParams(PrintWriter writer, HashMap<String, String> params) {
    // Every param part is written before any file part, and all parts use the same fixed boundary
    // token.
    for(String key : params.keySet()) {

      // Send just a separator
      writer.append("--" + "boundary").append("\r\n");

      // Send normal param
      writer.append("Content-Disposition: form-data; name=\"" + key + "\"").append("\r\n");
      writer.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
      writer.append("\r\n");
      // String concatenation writes a null value as the text null instead of throwing.
      writer.append("" + params.get(key)).append("\r\n");
      writer.flush();
    }
  }

  /**
   * Starts at 200 and keeps the last code that post read, so a post that fails before
   * getResponseCode reports the previous value.
   */
  private int responseCode = 200;

  private void notifyResult(String result) {
    // Without a parser nothing is reported, even when a listener is set.
    if(parser == null) return;

    ApiResult data = parser.parse(result);

    // The parse runs before this check, so a parser is called even when no listener is set.
    if(listener == null) return;

    listener.onResult(responseCode, data);
  }


  /**
   * Returns the body, or null on MalformedURLException or IOException. Lines are joined with no
   * separator because readLine strips line breaks. The url argument is used here, not the field.
   */
  public String post(String url){
    HttpURLConnection con = null;
    String result = null;
    
    try {
      con = (HttpURLConnection) (new URL(url)).openConnection();
      con.setRequestMethod("POST");
      con.setRequestProperty("Connection", "Keep-Alive");
      con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "boundary");
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);

      OutputStream output = con.getOutputStream();
      // Autoflush applies only to println, printf and format, so appended text goes out only
      // through the explicit flush calls.
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);

      // Params are written before files, all through the same stream, then the closing delimiter.
      writeParams(writer, params);
      writeFiles(writer, output, files);
      writer.append("--" + "boundary" + "--").append("\r\n");

      // Closing the streams completes the body; getResponseCode then waits for the server's reply.
      writer.close();
      output.close();

      responseCode = con.getResponseCode();
      // getInputStream throws for error statuses such as 4xx, so those end with a null result even
      // though responseCode is already set.
      BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
      String line;
      String body = "";
      while ((line = br.readLine()) != null) {
        body += line;
      }
      result = body;
    } catch (MalformedURLException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if(con != null) con.disconnect();
    }

    return result;
  }

  /**
   * Both maps start empty, so writeParams and writeFiles can iterate without null checks.
   */
  public MultipartRequest(String url) {
      this.url = url;
      params = new HashMap<String, String>();
      files = new HashMap<String, File>();
  }

  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

  public void setParser(ResponseParser parser) {
    this.parser = parser;
  }

  public void addParam(String name, String value) {
    // A repeated name replaces its earlier value, so only one part is sent per name.
    params.put(name, value);
  }

  /**
   * When async is true, the call returns at once and the listener fires later on the UI thread.
   * When it is false, the network call blocks the caller, which Android does not allow on the main
   * thread.
   */
  public void execute(boolean async) {
    if(async){
      new AsyncTask<Void, Void, String>(){
        @Override protected String doInBackground(Void... params) { return post(url); }
        @Override protected void onPostExecute(String result) { notifyResult(result); }
      }.execute();
    } else {
      String result = post(url);
      notifyResult(result);
    }
  }
}
