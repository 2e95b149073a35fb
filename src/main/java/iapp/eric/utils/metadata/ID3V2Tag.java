/*
 * Turns the raw bytes of an ID3v2 tag into a map of decoded frames keyed by their four-character
 * IDs. After setRawData, parseTag walks the frame headers that follow the 10-byte tag header. It
 * checks each ID against FrameIdType and each size against the data left, then hands the frame
 * body to a parser chosen by ID: APIC, TXXX and other T frames, WXXX and other W frames, USLT, or
 * a charset-detected fallback for the rest. The body parsers share a leading encoding byte mapped
 * by parseTextEncoding. Several of them also share a zero-terminated description, which
 * parseDescriptionLength measures and parseDescription decodes before the index moves past it.
 * parseTag adds to tagFrame without clearing it, so calling it again overwrites entries by ID.
 */
package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.custom.model.APIC;
import iapp.eric.utils.custom.model.SYLT;
import iapp.eric.utils.custom.model.SYLTLyric;
import iapp.eric.utils.custom.model.TXXX;
import iapp.eric.utils.custom.model.USLT;
import iapp.eric.utils.custom.model.WXXX;
import iapp.eric.utils.enhance.CharsetInfo;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ID3V2Tag {
	
	/**
	 * The frame IDs that isFrameId accepts; parseTag stops at any header whose ID is not listed
	 * here. Each constant's toString gives its four-character code, which is compared
	 * case-insensitively.
	 */
	private enum FrameIdType {
		FIT_AENC("AENC"),
		FIT_APIC("APIC"),
		FIT_COMM("COMM"), 
		FIT_COMR("COMR"), 
		FIT_ENCR("ENCR"), 
		FIT_EQUA("EQUA"), 
		FIT_ETCO("ETCO"), 
		FIT_GEOB("GEOB"), 
		FIT_GRID("GRID"), 
		FIT_IPLS("IPLS"), 
		FIT_LINK("LINK"), 
		FIT_MCDI("MCDI"), 
		FIT_MLLT("MLLT"), 
		FIT_OWNE("OWNE"), 
		FIT_PRIV("PRIV"), 
		FIT_PCNT("PCNT"), 
		FIT_POPM("POPM"), 
		FIT_POSS("POSS"), 
		FIT_RBUF("RBUF"), 
		FIT_RVAD("RVAD"), 
		FIT_RVRB("RVRB"), 
		FIT_SYLT("SYLT"),
		FIT_SYTC("SYTC"), 
		FIT_TALB("TALB"), 
		FIT_TBPM("TBPM"), 
		FIT_TCOM("TCOM"), 
		FIT_TCON("TCON"), 
		FIT_TCOP("TCOP"), 
		FIT_TDAT("TDAT"), 
		FIT_TDLY("TDLY"), 
		FIT_TENC("TENC"), 
		FIT_TEXT("TEXT"), 
		FIT_TFLT("TFLT"), 
		FIT_TIME("TIME"), 
		FIT_TIT1("TIT1"), 
		FIT_TIT2("TIT2"), 
		FIT_TIT3("TIT3"), 
		FIT_TKEY("TKEY"), 
		FIT_TLAN("TLAN"), 
		FIT_TLEN("TLEN"), 
		FIT_TMED("TMED"), 
		FIT_TOAL("TOAL"), 
		FIT_TOFN("TOFN"), 
		FIT_TOLY("TOLY"), 
		FIT_TOPE("TOPE"), 
		FIT_TORY("TORY"), 
		FIT_TOWN("TOWN"), 
		FIT_TPE1("TPE1"), 
		FIT_TPE2("TPE2"), 
		FIT_TPE3("TPE3"), 
		FIT_TPE4("TPE4"), 
		FIT_TPOS("TPOS"), 
		FIT_TPUB("TPUB"), 
		FIT_TRCK("TRCK"), 
		FIT_TRDA("TRDA"), 
		FIT_TRSN("TRSN"), 
		FIT_TRSO("TRSO"), 
		FIT_TSIZ("TSIZ"), 
		FIT_TSRC("TSRC"), 
		FIT_TSSE("TSSE"), 
		FIT_TYER("TYER"), 
		FIT_TXXX("TXXX"), 
		FIT_UFID("UFID"), 
		FIT_USER("USER"), 
		FIT_USLT("USLT"), 
		FIT_WCOM("WCOM"), 
		FIT_WCOP("WCOP"), 
		FIT_WOAF("WOAF"), 
		FIT_WOAR("WOAR"), 
		FIT_WOAS("WOAS"), 
		FIT_WORS("WORS"), 
		FIT_WPAY("WPAY"), 
		FIT_WPUB("WPUB"), 
		FIT_WXXX("WXXX");
		
		private String str;
		
		FrameIdType(String str) {
			this.str = str;
		}
		
		@Override
		public String toString() {
			return this.str;
		}
	}

	/**
	 * Tag bytes starting with the 10-byte tag header; parseTag reads only this array and does not
	 * modify it.
	 */
	private byte[] rawData;
	
	private String tagHeader;
	
	private long size;
	
	/**
	 * One frame per ID: a later frame with the same ID, such as a second APIC or TXXX, replaces
	 * the earlier one.
	 */
	private Map<String, ID3V2Frame> tagFrame = new HashMap<String, ID3V2Frame>();
	
	private long paddingSize;
	
	private byte[] extendedHeader;
	
	/**
	 * Indexed by the frame's encoding byte: 0 and 2 decode as GBK, 1 as the JDK "Unicode" charset,
	 * which takes byte order from a BOM, and 3 as UTF-8. The description helpers and frame parsers
	 * test for index 1 to choose two-byte handling.
	 */
	private static String[] TextEncodingType = {"GBK", "Unicode", "GBK", "UTF-8"};
	
	private static final String MIME_ENCODING = "ISO-8859-1"; //支持所有的ASCII字符
	private static final String NUMERIC_AND_URL_ENCODING = "ISO-8859-1"; //支持所有的ASCII字符
	
	public String getTagHeader() {
		return tagHeader;
	}

	public void setTagHeader(String tagHeader) {
		this.tagHeader = tagHeader;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public Map<String, ID3V2Frame> getTagFrame() {
		return tagFrame;
	}

	public void setTagFrame(Map<String, ID3V2Frame> tagFrame) {
		this.tagFrame = tagFrame;
	}
	
	/**
	 * Combines four bytes at 7 bits apiece, most significant first, so each byte is expected to
	 * keep its top bit clear. Example: 00 00 02 01 gives 1 + (2 << 7) = 257. Needs an array of at
	 * least four bytes.
	 */
	public long calculateTagSize(byte[] sizeRawData) {
		return (0xFF & sizeRawData[3]) + ((0xFF & sizeRawData[2]) << 7) + ((0xFF & sizeRawData[1]) << 14) + ((0xFF & sizeRawData[0]) << 21);
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getPaddingSize() {
		return paddingSize;
	}

	public void setPaddingSize(long paddingSize) {
		this.paddingSize = paddingSize;
	}
	
	/**
	 * Needs rawData set, with a 10-byte tag header first, so frames start at offset 10. Parsing
	 * stops at a zero byte, when fewer than 12 bytes remain past the cursor, at an unknown frame
	 * ID, or at a size that overruns the data. Frames parsed before such a stop stay in tagFrame.
	 * An APIC, TXXX, WXXX or USLT frame too short for its fields is skipped.
	 */
	public void parseTag(){
		long left = rawData.length;
		long cursor = 0;
		ID3V2Frame frame;
		
		//解析标签帧
		for (cursor = 10, left -= 10; (left > 0) && (cursor < (rawData.length - 11)) && (rawData[(int) cursor] !=0); cursor += (10 + frame.getSize()), left -= (10 + frame.getSize())){
			frame = new ID3V2Frame();
			
			// The ID is in header bytes 0 to 3 and the size in bytes 4 to 7; the last two header
			// bytes are not read.
			frame.setHeader(Mp3.subBytes(rawData, (int)cursor, 10)); //10个字节是帧的头部   10个字节给全，再对其解析
			frame.setFrameId(new String(Mp3.subBytes(frame.getHeader(), 0, 4))); //解析帧ID
			if (!this.isFrameId(frame.getFrameId())) return; //判断是否是合法的帧ID
			frame.setSize(ID3V2Frame.calculateFrameSize(Mp3.subBytes(frame.getHeader(), 4, 4))); //计算帧的大小
			// Keeps the body copy below inside rawData. Example: with 100 bytes and cursor 10, a
			// body may be at most 80 bytes.
			if (frame.getSize() < 0 || frame.getSize() > rawData.length - cursor - 10) return; //帧大小超出标签数据范围
			
			byte[] frameContent = Mp3.subBytes(rawData, (int)cursor + 10, frame.getSize());
			
			//解析APIC帧
			if (FrameIdType.FIT_APIC.toString().equalsIgnoreCase(frame.getFrameId())){                        //AttachedPicture
				try {
					frame.setContent(parseAPIC(frameContent));
				} catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
					continue; //帧内容过短，跳过此帧
				}
			} 
			//解析文本信息帧
			else if (frame.getFrameId().startsWith("T")) {
				// A zero-size T frame is stored as an empty string, because
				// parseTextInformationFrame and parseTXXX both read data[0] without a length
				// check.
				if(frame.getSize() == 0){
					frame.setContent("");
				}
				else if(frame.getFrameId().equalsIgnoreCase(FrameIdType.FIT_TXXX.toString())){ //TXXX , 即用户自定义文本信息帧
						try {
							frame.setContent(parseTXXX(frameContent));
						} catch (IndexOutOfBoundsException e) {
							continue; //帧内容过短，跳过此帧
						}
				}
				else {
					Constant.innerTrace("正在解析:" + frame.getFrameId());
					frame.setContent(parseTextInformationFrame(frameContent));
				}
			}
			//解析URL链接帧
			else if (frame.getFrameId().startsWith("W")) {
				// Same reason as for T frames: parseUrlLinkFrame and parseWXXX both read data[0].
				if(frame.getSize() == 0){
					frame.setContent("");
				}
				else if(frame.getFrameId().equalsIgnoreCase(FrameIdType.FIT_WXXX.toString())){
					try {
						frame.setContent(parseWXXX(frameContent));
					} catch (IndexOutOfBoundsException e) {
						continue; //帧内容过短，跳过此帧
					}
				}
				else{
					frame.setContent(parseUrlLinkFrame(frameContent));
				}
			}
			//解析非同步歌词
			else if(frame.getFrameId().equalsIgnoreCase("USLT")) {
				try {
					frame.setContent(parseUSLT(frameContent));
				} catch (IndexOutOfBoundsException e) {
					continue; //帧内容过短，跳过此帧
				}
			}
			//其它无法解析的帧
			else{
				// Frames with no dedicated parser are decoded whole as text. When
				// CharsetInfo.getEncode returns null, GBK is used; a charset name the JVM does not
				// support leaves the content empty.
				String encode = CharsetInfo.getEncode(new ByteArrayInputStream(frameContent), frame.getSize());
				if (null == encode){
					try {
						frame.setContent(new String(frameContent, "GBK"));
					} catch (UnsupportedEncodingException e) {
						frame.setContent("");
					}
				}
				else{
					try {
						frame.setContent(new String(frameContent, encode));
					} catch (UnsupportedEncodingException e) {
						frame.setContent("");
					}
				}
			}
			tagFrame.put(frame.getFrameId(), frame);
		}
	}
	
	private static String parseTextEncoding(byte data){
		String encoding = "";
		
		// The byte is signed, so values 0x80 and above are negative and fall back to index 0, just
		// as values above 3 do.
		if (data < 0 || data > TextEncodingType.length - 1){
			encoding = TextEncodingType[0];
		}
		else{
			encoding = TextEncodingType[data];
		}
		
		return encoding;
	}
	
	/**
	 * Returns the description length including its terminator, or 0 when no terminator is found
	 * within maxLength. In two-byte mode the length is counted after the 2-byte BOM. That mode
	 * also returns 0 for fewer than 4 bytes or a missing BOM, and 2 for a terminator right after
	 * the BOM. Example: FF FE 61 00 00 00 returns 4. Callers then skip 2 + 4 bytes.
	 */
	private static int parseDescriptionLength(byte[] data, int maxLength, String textEncoding){
		int descriptionLen = 0;
		
		//判断是unicode编码的是Memo的长度
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])){
			int step = 2;
			String bom = "";
			if (data.length < 4){
				return 0;
			}
			if (data[0] == (byte) 0xff && data[1] == (byte) 0xfe){
				bom = "little-endian";
			}
			else if (data[0] == (byte) 0xfe && data[1] == (byte) 0xff){
				bom = "big-endian";
			}
			else{
				return 0;
			}
			
			//BOM之后直接是结束符，则描述为空，长度只含结束符
			if (data[2] == 0 && data[3] == 0){
				return step;
			}
			
			// Steps two bytes at a time from just after the BOM, so a terminator counts only when
			// it starts at an even offset within the text. The first test keeps data[2 +
			// descriptionLen + 1] inside the array.
			while (2 + descriptionLen + 1 < data.length && descriptionLen < maxLength){
				if (data[2 + descriptionLen] == 0 && data[2 + descriptionLen + 1] == 0){
					descriptionLen += step;
					
					return descriptionLen;
				}
				else{
					descriptionLen += step;
				}
			}
		}
		//单字节编码的是Memo长度
		else{
			int step = 1;

			// Scans for the first zero within maxLength, and the count includes it, so "ab\0"
			// gives 3.
			while (descriptionLen < data.length && descriptionLen < maxLength){
				if (data[descriptionLen] == 0){
					descriptionLen += step;
					
					return descriptionLen;
				}
				else{
					descriptionLen += step;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * The description that parseDescriptionLength measured, decoded with the frame's encoding and
	 * without its terminator. In two-byte mode it is read with its BOM, so that the BOM tells the
	 * byte order.
	 */
	private static String parseDescription(byte[] data, int index, int descriptionLen, String textEncoding){
		// Example: for FF FE 61 00 00 00 the length is 4, which covers the BOM plus the two bytes
		// of "a" and stops before the terminator. In single-byte mode a length of 3 for "ab\0"
		// reads 2 bytes. A length of 0 decodes to an empty string.
		int len = textEncoding.equalsIgnoreCase(TextEncodingType[1]) ? descriptionLen : Math.max(descriptionLen - 1, 0);
		return new String(data, index, len, Charset.forName(textEncoding));
	}
	
	/**
	 * Reads the body in order: encoding byte, zero-terminated MIME type, one picture-type byte,
	 * description, then either a URL or the picture bytes to the end. A body that ends before the
	 * picture-type byte throws IndexOutOfBoundsException, which parseTag catches.
	 */
	private static APIC parseAPIC(byte[] data){
		//保存临时数据，会被重置
		final String URL_MIME_TYPE  = "-->";
		final int MAX_DESCRIPTION_LEN = 64;
		final String OMITTED_MIME_TYPE = "image/";
		// Kept when the MIME field is empty or has no terminating zero.
		String mimeType = OMITTED_MIME_TYPE;
		String description = "";
		
		//初始textEncoding、mimeType、pictureType、description、pictureData 、linkedUrl的值
		String textEncoding = "";
		byte[] pictureData = null;
		String url = null;
		
		//数组的索引
		int index = 0;

		textEncoding = parseTextEncoding(data[index]);
		index++;
		
		//解析头部的MIME-Type，以\0结束 
		int mimeTypeLen = 0;
		// mimeTypeLen counts the bytes up to and including the first zero. Example: "image/png\0"
		// after the encoding byte gives 10, mimeType "image/png" and index 1 + 10 = 11. With no
		// zero before the end, index does not advance.
		for (int i = index; mimeTypeLen < data.length && i < data.length; ++i){
			if (data[i] != 0){
				mimeTypeLen++;
			}
			else{
				mimeTypeLen++; //这个结束的0占了一个字节，所以len加1
				
				//如果mimeTypeLen为1，则为空串0，即MIME-Type为空
				if (mimeTypeLen == 1){
					index = index + 1; //跳过这个空串的0
					break;
				}
				
				try {
					mimeType = new String(data, index, mimeTypeLen - 1, MIME_ENCODING); //不含结束的0
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				index += mimeTypeLen; //从末尾跳过0，便于计算其他字段
				break;
			}
		}
		
		// The byte is taken signed, so a type byte of 0x80 or more gives a negative pictureType.
		int pictureType = data[index];
		index++;
		
		//解析描述字段，通常是表述图片的，描述通常以\0结束，如果通过BOM标识，则标识为Unicode模式，两个字节的\0结束
		int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), MAX_DESCRIPTION_LEN, textEncoding);
		description = parseDescription(data, index, descriptionLen, textEncoding); //两字节编码时descriptionLen不含BOM的2个字节，单字节编码时含结束的\0
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
			index += 2 + descriptionLen;
		}
		else {
			index += descriptionLen;
		}
		
		//解析图片数据或者URL
		if (mimeType.equalsIgnoreCase(URL_MIME_TYPE)){
			try {
				url = new String(data, index, data.length - index, NUMERIC_AND_URL_ENCODING); //剩余部分都是URL
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			pictureData = Mp3.subBytes(data, index, data.length - index); //剩余部分都是图片数据
		}
		
		return new APIC(textEncoding, mimeType, pictureType, description, pictureData, url);
	}
	
	/**
	 * Decodes every byte after the encoding byte as one string; any zero terminators become
	 * characters in the result.
	 */
	private static String parseTextInformationFrame(byte[] data){
		//初始化本帧的：编码格式信息、文本数据
		String textEncoding;
		String textValue;
		
		int index = 0;
		textEncoding = parseTextEncoding(data[index]); //获取文本信息的编码格式
		index++;
		
		//按编码格式还原Memo
		try {
			textValue = new String(data, index, data.length - index, textEncoding); //之余部分都是文本数据
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			textValue = "";
		}
		
		return textValue;
	}
	
	/**
	 * The layout is an encoding byte, a zero-terminated description, then the value to the end.
	 * maxLength is the whole remaining body, so unlike APIC the description search has no cap.
	 */
	private static TXXX parseTXXX(byte[] data){
		//初始化本帧的：编码格式信息、Memo的长度、描述信息、文本数据
		String textEncoding;
		String description;
		String textValue;
		
		int index = 0;
		textEncoding = parseTextEncoding(data[index]); //获取文本信息的编码格式
		index++;
		
		//解析描述Memo
		int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), (data.length - index), textEncoding);
		description = parseDescription(data, index, descriptionLen, textEncoding); //两字节编码时descriptionLen不含BOM的2个字节，单字节编码时含结束的\0
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
			index += 2 + descriptionLen;
		}
		else {
			index += descriptionLen;
		}
		
		//按编码格式还原Memo
		try {
			textValue = new String(data, index, data.length - index, textEncoding); //之余部分都是文本数据
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			textValue = "";
		}
		
		return new TXXX(textEncoding, description, textValue);
	}
	
	/**
	 * A URL frame has no encoding byte, so the whole body is the URL.
	 */
	private static String parseUrlLinkFrame(byte[] data){
		//初始化本帧的：URL链接信息
		String urlValue;
		
		//第一个字节为NULL时视为空链接
		if (data[0] != 0) {
			//按编码格式ISO-8859-1还原Memo
			try {
				urlValue = new String(data, 0, data.length, NUMERIC_AND_URL_ENCODING); //全部是URL数据
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				urlValue = "";
			}
		}
		else {
			urlValue = "";
		}
		
		return urlValue;
	}
	
	/**
	 * Same layout as TXXX, but the encoding byte applies only to the description; the value after
	 * it is always read as ISO-8859-1.
	 */
	private static WXXX parseWXXX(byte[] data){
		//初始化本帧的：编码格式信息、Memo的长度、描述信息、文本数据
		String textEncoding;
		String description;
		String textValue;
		
		int index = 0;
		textEncoding = parseTextEncoding(data[index]); //获取文本信息的编码格式
		index++;
		
		//解析描述Memo
		int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), (data.length - index), textEncoding);
		description = parseDescription(data, index, descriptionLen, textEncoding); //两字节编码时descriptionLen不含BOM的2个字节，单字节编码时含结束的\0
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
			index += 2 + descriptionLen;
		}
		else {
			index += descriptionLen;
		}
		
		//按编码格式ISO-8859-1还原Memo
		try {
			textValue = new String(data, index, data.length - index, NUMERIC_AND_URL_ENCODING); //之余部分都是URL数据
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			textValue = "";
		}
		
		return new WXXX(textEncoding, description, textValue);
	}
	
	private static SYLT parseSYLT(byte[] data){
		//初始化本帧的：编码格式信息、文本数据
		String textEncoding;
		String contentDescriptor = "";
		
		String language;
		SYLT.SYLTTimestampFormatType timestampFormat;
		String contentType;
		
		int index = 0;
		textEncoding = parseTextEncoding(data[index]); //获取文本信息的编码格式
		index++;
		
		//取得语种的字符串
		language = new String(data, index, 3);
		index += 3;
		
		//取得时间毫秒值的格式
		if (data[index] == 1){
			timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MPEG_FRAME;
		}
		else if (data[index] == 2){
			timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MILLISECONDS;
		}
		else{
			timestampFormat = SYLT.SYLTTimestampFormatType.STFT_MILLISECONDS;
		}
		index++;
		
		//取得内容类型
		if (data[index] >=0 && data[index] < SYLT.ContentType.length){
			contentType = SYLT.ContentType[data[index]]; 
		}
		else{
			contentType = "unknown";
		}
		
		//只解析歌词帧
		if(!contentType.equalsIgnoreCase(SYLT.ContentType[1])){
			return null;
		}
		
		//解析描述Memo
		int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), (data.length - index), textEncoding);
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
			contentDescriptor = new String(data, index + 2, descriptionLen); //descriptionLen中包含了BOM的2个字节
			index += 2 + descriptionLen;
		}
		else {
			contentDescriptor = new String(data, index, descriptionLen); //Memo长度中包含了\0
			index += descriptionLen;
		}
		
		//构造歌词帧对象
		SYLT sylt = new SYLT(textEncoding, language, timestampFormat, contentDescriptor);
		
		//解析内容
		int s = index;
		int line = 1;
		while (s < data.length){			
			if (data[s] == 0x0a){
				line++;
				s++;
				continue;
			}
			
			if (data[s] != 0){
				s++;
				continue;
			}
			
			String content = "";
			
			//解析歌词内容
			try {
				content = new String(data, index, s, textEncoding);
			} catch (Exception e) {
				e.printStackTrace();
				return sylt;
			}
			
			//解析歌词对应的时间偏移量
			byte[] t = new byte[] {data[s], data[s + 1]};
			long time = FormatConversion.bytes2long(t);
			
			//重新初始化迭代器和游标指针
			index += (s + 2);
			
			//组装SYLTLyric
			SYLTLyric l = new SYLTLyric(content, time, line);
			
			//放入歌词集合
			sylt.contents.put(Long.valueOf(time), l);
		}
		
		return sylt;
	}

	/**
	 * Layout is an encoding byte, a 3-byte language (decoded with the platform charset), a
	 * description, then lyrics. Lyrics are decoded with the frame's encoding and split after each
	 * newline; text after the last newline is the last line.
	 */
	public static USLT parseUSLT(byte[] data){
		//初始化本帧的：编码格式信息、文本数据
		String textEncoding;
		String contentDescriptor = "";
		
		String language;
		
		int index = 0;
		textEncoding = parseTextEncoding(data[index]); //获取文本信息的编码格式
		index++;
		
		//取得语种的字符串
		language = new String(data, index, 3);
		index += 3;
		
		//解析描述Memo
		int descriptionLen = parseDescriptionLength(Mp3.subBytes(data, index, data.length - index), (data.length - index), textEncoding);
		contentDescriptor = parseDescription(data, index, descriptionLen, textEncoding); //两字节编码时descriptionLen不含BOM的2个字节，单字节编码时含结束的\0
		if (textEncoding.equalsIgnoreCase(TextEncodingType[1])) {
			index += 2 + descriptionLen;
		}
		else {
			index += descriptionLen;
		}
		
		//构造歌词帧对象
		USLT uslt = new USLT(textEncoding, language, contentDescriptor);
		
		//解析内容: decoded whole, so that a two-byte encoding is split at whole characters
		String text = new String(data, index, data.length - index, Charset.forName(textEncoding));
		int s = 0;
		while (s < text.length()){
			// The length includes the newline, so each stored line keeps it. The last line may
			// have none.
			int end = text.indexOf('\n', s) + 1;
			// Example: text "a\nb" first gives end 2 and the line "a\n"; then indexOf returns -1,
			// so end becomes 3 and the line is "b".
			if (end == 0)
				end = text.length();
			
			//添加到集合
			uslt.lyrics.add(text.substring(s, end));
			s = end;
		}
		
		return uslt;
	}
	
	/**
	 * A linear, case-insensitive scan of FrameIdType; an ID that is not listed makes parseTag
	 * stop.
	 */
	private boolean isFrameId(String s){
		for(FrameIdType fit : FrameIdType.values()){
			if(fit.toString().equalsIgnoreCase(s)){
				return true;
			}
		}
		
		return false;
	}
}
