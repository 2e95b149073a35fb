/*
 * Finds lyrics for a song by title and artist through an HTTP search service, then fetches and
 * decodes the lyric text it points to. search builds one query URL and runs the reply through
 * PullBaiduParser, yielding at most one LyricList, which carries the caller's title and artist.
 * download fetches a Lyric's LrcUrl and guesses its charset, and parse hands that text to the
 * inherited parseLrc. Each request builds its own DefaultHttpClient, so calls share no state.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.internal.PullBaiduParser;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricEngine;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

/**
 * Baidu 歌词Parser
 * http://box.zhangmen.baidu.com/x?op=12&count=1&title=中国你是我的$$陶喆$$$$
 * 将url参数写成上面的
 *
 */
public class BaiduLyricEngine extends LyricEngine {

	/**
	 * Baidu's server, or the one the iapp.lyric.baidu setting names. It answers the search and
	 * serves the lyrics that a search names.
	 */
	public static String server() {
		return System.getProperty("iapp.lyric.baidu", "http://box.zhangmen.baidu.com");
	}

	@Override
	public ArrayList<LyricList> search(HashMap<String, String> paramValues) {
		String songName = paramValues.get("songName");
		String artist = paramValues.get("artist");
		
		// Both keys are required. Null here, for bad input or an HTTP failure, differs from an
		// empty list, which means the reply could not be parsed.
		if(songName == null || artist == null)
			return null;
		
		ArrayList<LyricList> list = new ArrayList<LyricList>();
		// Title and artist go in unencoded, joined by $$ and closed with $$$$.
		String url = server() + "/x?op=12&count=1&title="+songName+"$$"+artist+"$$$$";
		Constant.innerTrace("url="+url);
		// The whole URL, host included, passes through toURLEncode. The traces show it before and
		// after.
		url = FormatConversion.toURLEncode(url);
		Constant.innerTrace("encodeUrl="+url);

		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {

				// EntityUtils.toString decodes with the entity's declared charset, or ISO-8859-1
				// when none is declared. The text is then re-encoded as UTF-8 for the parser.
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Constant.innerTrace("strResult = "+strResult);
				PullBaiduParser pbp = new PullBaiduParser();
				try {
					LyricList c = pbp.parse(new ByteArrayInputStream(strResult.getBytes("UTF-8")));
					// The caller's title and artist replace whatever the parser read.
					c.setArtist(artist);
					c.setSongName(songName);
					list.add(c);
					Constant.innerTrace("baidu lyric url = "+c.getLrcUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				return null;
			
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures both return null.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return list;
	}
	
	@Override
	public String download(Lyric lyric) {
		String url = lyric.getLrcUrl();
		Constant.innerTrace("url="+url);
		// The lyric URL is encoded the same way as the search URL.
		url = FormatConversion.toURLEncode(url);
		Constant.innerTrace("encodeUrl="+url);

		HttpGet httpRequest = new HttpGet(url);
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			// Ten-second connect and read limits apply here, but search sets none.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK) {
				//动态检测文件编码集
				byte[] byteResult = EntityUtils.toByteArray(httpResponse.getEntity());
				// Charset detection samples half the body, e.g. 4000 bytes of an 8000-byte body. A
				// null result means nothing was detected, and GBK is assumed.
				String fileEncode = CharsetInfo.getEncode(new ByteArrayInputStream(byteResult), byteResult.length/2);
				if(fileEncode == null)
					try {
						result = new String(byteResult, "GBK");
					} catch (UnsupportedEncodingException e) {
						// A charset the JVM does not support yields an empty string, not null.
						result = "";
					}
				else{
					Constant.innerTrace("encode=" + fileEncode);
					try {
						result = new String(byteResult, fileEncode);
					} catch (UnsupportedEncodingException e) {
						result = "";
					}						
				}
			} 
		} catch (ClientProtocolException e) {
			// A failure or a non-200 status leaves result null.
			e.printStackTrace();
		} catch (Exception e) {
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
