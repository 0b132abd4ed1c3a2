package com.talsarel.index.interf;

import android.os.AsyncTask;

import com.talsarel.index.entiry.OtherUploadProgressOutHttpEntity;
import com.talsarel.index.entiry.ParmsEntity;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * doInBackground runs on a worker thread. onPostExecute runs on the UI thread and hands the result
 * and uid to the listener.
 */
public class FileUploadMoreTask extends AsyncTask<ParmsEntity, Integer, String>{
	private long totalSize;
	private UploadFileMoreTaskListener listener;
	private String serviceAddre;//服务器地址
	private String uid;
	private String flag;
	public FileUploadMoreTask(UploadFileMoreTaskListener listener,String serviceAddre,String flag,String uid){
		this.listener = listener;
		this.serviceAddre = serviceAddre;
		this.flag=flag;
		this.uid = uid;
	}

	@Override
	protected void onPostExecute(String result) {
		// result is "" when there were no files or an exception was thrown. It is null when the
		// response was not 200 or the request failed. The listener must handle both.
		listener.uploadFileOperateResult(result,uid);
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}
	
	@Override
	protected String doInBackground(ParmsEntity... args) {
		String result = "";
		// execute must get at least one argument, and only the first is used.
		ParmsEntity parmsEntity = args[0];
		try{
			if(parmsEntity!=null&&parmsEntity.getPathFileList()!=null&&parmsEntity.getPathFileList().size()>0){
				MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
				for(int i=0;i<parmsEntity.getPathFileList().size();i++){
					// Null paths are skipped. Every file is sent under the same part name "file".
					if(parmsEntity.getPathFileList().get(i)!=null){
						entitys.addPart("file", new FileBody(new File(parmsEntity.getPathFileList().get(i))));
					}
				}
				HttpEntity entity = entitys.build();
				// Used as the divisor for progress. For example, 2000 of 8000 bytes sent gives 25.
				totalSize = entity.getContentLength();
				OtherUploadProgressOutHttpEntity otherProgressHttpEntity = new OtherUploadProgressOutHttpEntity(parmsEntity,entity, new ProgressListener() {  
                    @Override  
                    public void transferred(long transferedBytes) {  
                    	FileUploadMoreTask.this.publishProgress((int) (100 * transferedBytes/totalSize));
                    }  
                });
				String targetURL;
				// Only flag "1" selects the fixed screenshot query. Any other flag, including
				// null, sends the JSON in param.
				if(!"1".equals(flag)){
					// The JSON is encoded as UTF-8 so its quotes and braces survive in the query
					// string.
					targetURL = serviceAddre+"?param="+URLEncoder.encode(parmsEntity.getJson().toString(), "UTF-8");
					
				}else{
					targetURL = serviceAddre+"?id=3&type=3&operate=screenshot";
				}
				result = uploadFile(targetURL,otherProgressHttpEntity);
			}
		}catch(Exception e){
			
		}
		// Any exception thrown inside the try leaves result as the empty string.
		return result;
	}
	
	/**
	 * A new client is built on every call. The method is synchronized on this task instance.
	 */
	public synchronized String uploadFile(String targetURL,OtherUploadProgressOutHttpEntity otherProgressHttpEntity){
		String imgPath = null;
		HttpPost httpPost;
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
		// Only the connect timeout is set, to 5000 ms.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); 
		httpPost = new HttpPost(targetURL);
		httpPost.setEntity(otherProgressHttpEntity);
		try
		{
			HttpResponse response = httpClient.execute(httpPost);
			// Only a 200 response body is returned; any other status leaves imgPath null.
			if(response.getStatusLine().getStatusCode()==200){
				imgPath = EntityUtils.toString(response.getEntity());
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}catch (ConnectTimeoutException e1){
			e1.printStackTrace();
		}catch (Exception exception){
			exception.printStackTrace();
		}finally
		{
			// Shutting down releases this client's connections on every path, including after
			// exceptions.
			if (httpClient != null && httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();
		}
		return imgPath;
	}

	public UploadFileMoreTaskListener getListener() {
		return listener;
	}

	public void setListener(UploadFileMoreTaskListener listener) {
		this.listener = listener;
	}
	
}
