/*
 * Downloads web pages and cuts text out of them to get an IP string and a location string.
 * fetchHtml returns a page as one string, and getContent returns what lies between the first begin
 * tag and the last end tag. getCurrentCityByIP takes the centred block of one page and returns the
 * text after a fixed marker. getCurrentIP returns the text between the first and last double
 * quotes of another page.
 */
package iapp.eric.utils.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Locate {
	private static final String LOCATE_URL = "http://1111.ip138.com/ic.asp";
	private static final String LOCATE_IP_URL = "https://cgi1.apnic.net/cgi-bin/my-ip.php";
		/**
		 * Builds the result one char at a time. A null charset falls back to the platform default.
		 */
		private String fetchHtml(String urlstr, String charset)
				throws IOException {
			URL url = new URL(urlstr);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream is = con.getInputStream();
			InputStreamReader isr;
			if(charset!=null)
			   isr= new InputStreamReader(is, charset);
			else
			   isr= new InputStreamReader(is);

			String result = "";
			int read;
			while ((read = isr.read()) != -1) {
				result += (char) read;
			}
			isr.close();
			return result;
		}

		
		
		/**
		 * Returns everything from the first marker to the end of info. A missing marker gives
		 * index -1, so the cut starts at the marker length minus one.
		 */
		private static String getAddress(String info)
		{
			String beginTag = "来自：";
			int index1=info.indexOf(beginTag);
			
			String address=info.substring(index1+beginTag.length());
			
			return address;
		}
		
		
		private static String getIp(String info)
		{
			String beginTag="[";
			String endTag="]";
			String ip=getContent(info,beginTag,endTag);
			return ip;
		}
		
		private String getInfo() throws IOException
		{
			// The iapp.locate.city system property can replace the default page, which is decoded
			// as gb2312.
			String data = fetchHtml(System.getProperty("iapp.locate.city", LOCATE_URL), "gb2312");
			String beginTag = "<center>";
			
			String endTag = "</center>";
			
			String info = getContent(data, beginTag, endTag);
			return info;
		}
		
		public String getCurrentCityByIP() throws Exception
		{
		   String info=getInfo();
		   getIp(info);
		   String addr=getAddress(info);
		   return addr;
		}
		
		public String getCurrentIP()throws Exception
		{
			String data = fetchHtml(System.getProperty("iapp.locate.ip", LOCATE_IP_URL), null);
			String beginTag="\"";
			String endTag="\"";
			String ip=getContent(data,beginTag,endTag);
			return ip;
		}
		
		/**
		 * If endTag is absent, lastIndexOf gives -1 and substring throws. If beginTag is absent,
		 * the start is beginTag.length() - 1.
		 */
		private static String getContent(final String data, final String beginTag, final String endTag)
		{
			int index1=data.indexOf(beginTag)+beginTag.length();
			int index2=data.lastIndexOf(endTag);
			return data.substring(index1,index2);
		}
	}
