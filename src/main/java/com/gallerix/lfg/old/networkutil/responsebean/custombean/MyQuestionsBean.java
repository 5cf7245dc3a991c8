/*
 * Holds a list of question entries and, for each entry, the guide, tourist, question, answer and
 * timing fields as plain values, with one getter and one setter per field. Nothing is computed or
 * checked here. Each setter stores its argument as given, and every field stays null or 0 until it
 * is set. The outer toString prints the list, and printing the list calls each entry's toString.
 */
package com.gallerix.lfg.old.networkutil.responsebean.custombean;

import java.util.List;

public class MyQuestionsBean {

	/**
	 * This stays null until setContent is called. The bean keeps the caller's list itself rather
	 * than a copy, so later edits to that list show through getContent.
	 */
	private List<MyQuestionsContentBean> content;

	public List<MyQuestionsContentBean> getContent() {
		return content;
	}

	public void setContent(List<MyQuestionsContentBean> content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "MyQuestionsBean{" +
				"content=" + content +
				'}';
	}

	/**
	 * This class is static nested, so entries can be created without an outer MyQuestionsBean
	 * instance, and an entry holds no reference back to the list that contains it.
	 */
	public static class MyQuestionsContentBean {
		/*
		游客提问公共部分
		 */
		private String guideid;
		private String guidename;
		/**
		 * The int fields (guidevip, audiotime, qtype, atype, id, status) read as 0 when never set,
		 * so an unset value cannot be told apart from an explicit 0.
		 */
		private int guidevip;
		private String guideheadimg;
		private String question;
		private int audiotime;
		private int qtype;
		private int atype;
		private String lineid;
		private String title;
		private String touristid;
		private String answer;
		/**
		 * Here isread is a String, while the matching entry in ViewQuestionsBean holds it as a
		 * boolean, so code that moves values between the two types must convert it.
		 */
		private String isread;
		private int id;
		private int status;
		private String qauuid;
		/**
		 * The creation and modification times are kept as raw Strings with no parsing or format
		 * check, so comparing them as dates requires parsing them first.
		 */
		private String createtime;
		private String modifytime;

		/**
		 * All picture data sits in this one String, in whatever form the caller stores it; no
		 * splitting or validation happens here.
		 */
		private String pictures;

		public String getPictures() {
			return pictures;
		}

		public void setPictures(String pictures) {
			this.pictures = pictures;
		}

		public String getGuideid() {
			return guideid;
		}

		public void setGuideid(String guideid) {
			this.guideid = guideid;
		}

		public String getGuidename() {
			return guidename;
		}

		public void setGuidename(String guidename) {
			this.guidename = guidename;
		}

		public int getGuidevip() {
			return guidevip;
		}

		public void setGuidevip(int guidevip) {
			this.guidevip = guidevip;
		}

		public String getGuideheadimg() {
			return guideheadimg;
		}

		public void setGuideheadimg(String guideheadimg) {
			this.guideheadimg = guideheadimg;
		}

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public int getAudiotime() {
			return audiotime;
		}

		public void setAudiotime(int audiotime) {
			this.audiotime = audiotime;
		}

		public int getQtype() {
			return qtype;
		}

		public void setQtype(int qtype) {
			this.qtype = qtype;
		}

		public int getAtype() {
			return atype;
		}

		public void setAtype(int atype) {
			this.atype = atype;
		}

		public String getLineid() {
			return lineid;
		}

		public void setLineid(String lineid) {
			this.lineid = lineid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTouristid() {
			return touristid;
		}

		public void setTouristid(String touristid) {
			this.touristid = touristid;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public String getIsread() {
			return isread;
		}

		public void setIsread(String isread) {
			this.isread = isread;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getQauuid() {
			return qauuid;
		}

		public void setQauuid(String qauuid) {
			this.qauuid = qauuid;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getModifytime() {
			return modifytime;
		}

		public void setModifytime(String modifytime) {
			this.modifytime = modifytime;
		}

		@Override
		public String toString() {
			// Fields are printed in declaration order, and a null field prints as the word null.
			return "MyQuestionsContentBean{" +
					"guideid='" + guideid + '\'' +
					", guidename='" + guidename + '\'' +
					", guidevip=" + guidevip +
					", guideheadimg='" + guideheadimg + '\'' +
					", question='" + question + '\'' +
					", audiotime=" + audiotime +
					", qtype=" + qtype +
					", atype=" + atype +
					", lineid='" + lineid + '\'' +
					", title='" + title + '\'' +
					", touristid='" + touristid + '\'' +
					", answer='" + answer + '\'' +
					", isread=" + isread +
					", id=" + id +
					", status=" + status +
					", qauuid='" + qauuid + '\'' +
					", createtime='" + createtime + '\'' +
					", modifytime='" + modifytime + '\'' +
					'}';
		}
	}
}
