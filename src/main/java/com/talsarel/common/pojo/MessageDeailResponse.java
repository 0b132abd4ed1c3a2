/*
 * Groups one message's details into three lists: readers, non-readers and comments. It is a plain
 * holder that stores each list reference as given.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class MessageDeailResponse {
private List<MessageReaderInfo> reader;
private List<MessageComment>comment;
private List<MessageReaderInfo> unreader;

public List<MessageReaderInfo> getReader() {
	return reader;
}
public void setReader(List<MessageReaderInfo> reader) {
	this.reader = reader;
}
public List<MessageComment> getComment() {
	return comment;
}
public void setComment(List<MessageComment> comment) {
	this.comment = comment;
}
public List<MessageReaderInfo> getUnreader() {
	return unreader;
}
public void setUnreader(List<MessageReaderInfo> unreader) {
	this.unreader = unreader;
}

}
