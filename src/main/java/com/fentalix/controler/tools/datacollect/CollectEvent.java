/*
 * Holds one collected event as four strings: format, event name, category and time. The fields can
 * be filled from one comma-separated line through parse, and toString turns the event into a
 * query-string fragment.
 */
package com.fentalix.controler.tools.datacollect;

import android.text.TextUtils;

public final class CollectEvent{
	private String event,category,time = null;
	private String format = "%s";
	public CollectEvent(){}
	public String getFormat(){
		return format;
	}
	public void setEvent(String event){
		this.event = event;
	}
	public String getEvent(){
		return event;
	}
	public void setCategory(String category){
		this.category = category;
	}
	public String getCategory(){
		return category;
	}
	public void setTime(String time){
		this.time = time;
	}
	public String getTime(){
		return time;
	}
	/**
	 * Accepts only a line that splits into exactly four fields, in the order format, event,
	 * category, time; any other count leaves every field unchanged.
	 */
	public void parse(String str){
		String[] variables = TextUtils.split(str,",");
		if(variables.length == 4){
			this.format = variables[0];
			this.event = variables[1];
			this.category = variables[2];
			this.time = variables[3];
		}
	}
	@Override
	public boolean equals(Object o){
		boolean isEqual = false;
		// Identity is checked first. Otherwise two events match when their format and event name
		// are equal. Category and time are ignored, and a failed cast or a null field makes the
		// result false through the swallowed exception.
		if(!super.equals(o)){
			try{
				CollectEvent other = (CollectEvent)o;
				if(other.format.equals(this.format) && other.event.equals(this.event)){
					isEqual = true;
				}
			}catch(Exception e){}
		}else isEqual = true;
		return isEqual;
	}
	@Override
	public String toString(){
		// Produces for example event=start&time=123, which EventUploader appends directly to its
		// URL; format and category are left out.
		return new StringBuilder().append("event=").append(event).append("&time=").append(time).toString();
	}
	
}
