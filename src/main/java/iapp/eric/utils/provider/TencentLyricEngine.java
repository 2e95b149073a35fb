/*
 * Searches a song catalogue over HTTP by title, with an optional artist, and turns each returned
 * song into a LyricList whose lyric URL comes from Tencent.generateLyricUrl(song_id). search reads
 * the GB2312 reply, reshapes it with Tencent.toJson, walks the songlist array, drops entries with
 * INVALID_PRICE and filters by artist. download fetches one entry's URL and extracts the text with
 * PullTencentParser, and parse defers to parseLrc. A LyricList from search is therefore the input
 * that download expects.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.Tencent;
import iapp.eric.utils.internal.PullTencentParser;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent 简版歌词Parser
 * http://shopcgi.qqmusic.qq.com/fcgi-bin/shopsearch.fcg?type=qry_song&out=json&value=告白气球
 * http://shopcgi.qqmusic.qq.com/fcgi-bin/shopsearch.fcg?type=qry_song&out=json&value=专注等待&artist=方小刚
 * 将url参数写成上面这样
 *
 */
public class TencentLyricEngine extends LyricEngine {

	/**
	 * Entries whose price field equals this value, ignoring case, are left out of search results.
	 */
	private static final String INVALID_PRICE = "250";
	
	@Override
	public ArrayList<LyricList> search(HashMap<String, String> paramValues) {
		String songName = paramValues.get("songName");
		String artist = paramValues.get("artist");
		
		// Only the title is required; the artist may be absent.
		if(songName == null)
			return null;
		
		ArrayList<LyricList> list = new ArrayList<LyricList>();
		String url = null;
		// The host can be replaced through the iapp.lyric.tencent.search system property.
		String host = System.getProperty("iapp.lyric.tencent.search", "http://shopcgi.qqmusic.qq.com");
		// A null or empty artist leaves out the artist parameter. Both forms ask for page_no=1
		// with page_record_num=50.
		if(artist == null || "".equals(artist))
			url = host + "/fcgi-bin/shopsearch.fcg?value=" + songName 
					+ "&type=qry_song" + "&out=json" + "&page_no=1" + "&page_record_num=50";
		else
			url = host + "/fcgi-bin/shopsearch.fcg?value=" + songName 
					+ "&artist=" + artist + "&type=qry_song" + "&out=json" + "&page_no=1" + "&page_record_num=50";
		Constant.innerTrace("url="+url);
		// The query is encoded as gb2312, unlike download, which uses the default toURLEncode.
		url = FormatConversion.toURLEncode(url, "gb2312");
		Constant.innerTrace("encodeUrl="+url);

		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
				byte[] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				// The body is decoded as gb2312 whatever the response headers say.
				String decodeResult = new String(byteResult, "gb2312");
				Constant.innerTrace("decodeResult = "+decodeResult);
				
				// toJson turns the raw reply into text that JSONObject can parse.
				String sj = Tencent.toJson(decodeResult);
				Constant.innerTrace("standardJson=" + sj);
				
				JSONObject jsonObj = new JSONObject(sj);
				JSONArray jArr = jsonObj.getJSONArray("songlist");
				// With org.json, a missing or non-array songlist makes getJSONArray throw
				// JSONException, which ends in the null return below.
				if(jArr == null)
					return null;
				
				for(int i = 0; i < jArr.length(); i++){
					// getString throws if any of these fields is missing, which aborts the whole
					// search with null.
					JSONObject jObj = (JSONObject) jArr.opt(i);
					LyricList c = new LyricList(Audio.LyricEngineType.LET_TT, jObj.getString("album_id"), jObj.getString("song_id"),
							Tencent.generateLyricUrl(jObj.getString("song_id")), jObj.getString("singer_name"),
							jObj.getString("song_name"), jObj.getString("album_name"));
					String price = jObj.getString("price");
					// The price check runs after the LyricList is built, so excluded entries are
					// built and then discarded.
					if(price.equalsIgnoreCase(INVALID_PRICE))
						continue;
					// The artist match is a case-sensitive substring test on singer_name: "AB"
					// keeps "AB & CD" but not "ab". An empty artist matches every singer, because
					// contains("") is true.
					if(artist == null || c.getArtist().contains(artist))
						list.add(c);
				}
				
			} else
				return null;
			
		} catch (ClientProtocolException e) {
			// Any failure returns null, while a reply with no kept entries returns an empty list.
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return list;
	}
	
	@Override
	public String download(Lyric lyric) {
		String url = lyric.getLrcUrl();
		Constant.innerTrace("url="+url);
		// Encoded with the default toURLEncode, and no timeouts are set for this request.
		url = FormatConversion.toURLEncode(url);
		Constant.innerTrace("encodeUrl="+url);

		HttpGet httpRequest = new HttpGet(url);
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
				byte[] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				String decodeResult = new String(byteResult, "gb2312");
				Constant.innerTrace("decodeResult = "+decodeResult);
				
				PullTencentParser ptp = new PullTencentParser();
				try {
					// getBytes() re-encodes with the platform default charset, so the parser
					// receives bytes in that charset, not gb2312.
					result = ptp.parse(new ByteArrayInputStream(decodeResult.getBytes()));
				} catch (Exception e) {
					// A parser failure is only logged, and result stays null.
					e.printStackTrace();
				}
				
			} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// A network failure or a non-200 status also returns null.
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public LyricInfo parse(String source) {
		// LRC parsing is inherited unchanged.
		return parseLrc(source);
	}

}
