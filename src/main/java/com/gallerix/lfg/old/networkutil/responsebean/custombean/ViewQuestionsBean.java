/*
 * Carries a list of question entries together with the line and guide details shown next to them,
 * plus askTimes and the canask flag. Like the other beans, it only stores values: setters keep
 * their arguments unchanged and getters return them, with no checks or derived fields. The nested
 * ViewQuestionsContentBean describes one entry. It adds the tourist's name and face and a seeTimes
 * value to the question and answer fields. The outer toString prints the content list first, and
 * printing that list calls each entry's toString.
 */
package com.gallerix.lfg.old.networkutil.responsebean.custombean;

import java.util.List;

public class ViewQuestionsBean {

	/**
	 * askTimes is a primitive int and reads as 0 when it was never set.
	 */
	private int askTimes;
	private String lineName;
	private String guideName;
	private String guideId;
	private String guideFace;
	private int guideVip;
	/**
	 * canask defaults to false until setCanask is called, so an unfilled bean reports false.
	 */
	private boolean canask;
	/**
	 * This stays null until setContent is called, and the caller's list is stored by reference
	 * rather than copied.
	 */
	private List<ViewQuestionsContentBean> content;

	public List<ViewQuestionsContentBean> getContent() {
		return content;
	}

	public void setContent(List<ViewQuestionsContentBean> content) {
		this.content = content;
	}

	public int getAskTimes() {
		return askTimes;
	}

	public void setAskTimes(int askTimes) {
		this.askTimes = askTimes;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getGuideId() {
		return guideId;
	}

	public void setGuideId(String guideId) {
		this.guideId = guideId;
	}

	public String getGuideFace() {
		return guideFace;
	}

	public void setGuideFace(String guideFace) {
		this.guideFace = guideFace;
	}

	public int getGuideVip() {
		return guideVip;
	}

	public void setGuideVip(int guideVip) {
		this.guideVip = guideVip;
	}

	/**
	 * Because the field is a boolean, the getter uses the is prefix, which gives the pair
	 * isCanask/setCanask.
	 */
	public boolean isCanask() {
		return canask;
	}

	public void setCanask(boolean canask) {
		this.canask = canask;
	}

	@Override
	public String toString() {
		return "ViewQuestionsBean{" +
				"content=" + content +
				", askTimes=" + askTimes +
				", lineName='" + lineName + '\'' +
				", guideName='" + guideName + '\'' +
				", guideId='" + guideId + '\'' +
				", guideFace='" + guideFace + '\'' +
				", guideVip=" + guideVip +
				", canask=" + canask +
				'}';
	}

	/**
	 * This class is static nested, so an entry can exist without an enclosing ViewQuestionsBean
	 * and holds no reference to one.
	 */
	public static class ViewQuestionsContentBean {

		/**
		 * seeTimes is a String rather than a number, so any arithmetic or numeric comparison on it
		 * needs parsing first.
		 */
		private String seeTimes;
		private String touristid;
		private String touristName;
		private String touristFace;
		private String createtime;
		private String question;
		/**
		 * audiotime, qtype, atype, id and status are ints that default to 0 when the setter was
		 * never called.
		 */
		private int audiotime;
		private String modifytime;
		private int qtype;
		private String guideid;
		private String lineid;
		private String qauuid;
		private String title;
		private String answer;
		private int atype;
		/**
		 * Here isread is a primitive boolean that defaults to false, unlike the String isread in
		 * the entries of MyQuestionsBean.
		 */
		private boolean isread;
		private int id;
		private int status;

		/**
		 * All picture data is held in this single String, and it is stored and returned unchanged.
		 */
		private String pictures;

		public String getPictures() {
			return pictures;
		}

		public void setPictures(String pictures) {
			this.pictures = pictures;
		}

		public String getTouristid() {
			return touristid;
		}

		public void setTouristid(String touristid) {
			this.touristid = touristid;
		}

		public String getTouristName() {
			return touristName;
		}

		public void setTouristName(String touristName) {
			this.touristName = touristName;
		}

		public String getTouristFace() {
			return touristFace;
		}

		public void setTouristFace(String touristFace) {
			this.touristFace = touristFace;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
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

		public String getModifytime() {
			return modifytime;
		}

		public void setModifytime(String modifytime) {
			this.modifytime = modifytime;
		}

		public int getQtype() {
			return qtype;
		}

		public void setQtype(int qtype) {
			this.qtype = qtype;
		}

		public String getGuideid() {
			return guideid;
		}

		public void setGuideid(String guideid) {
			this.guideid = guideid;
		}

		public String getLineid() {
			return lineid;
		}

		public void setLineid(String lineid) {
			this.lineid = lineid;
		}

		public String getQauuid() {
			return qauuid;
		}

		public void setQauuid(String qauuid) {
			this.qauuid = qauuid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public int getAtype() {
			return atype;
		}

		public void setAtype(int atype) {
			this.atype = atype;
		}

		/**
		 * The getter is named isread() while the setter is setIsread(boolean), so the two do not
		 * form the usual isIsread/setIsread pair.
		 */
		public boolean isread() {
			return isread;
		}

		public void setIsread(boolean isread) {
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

		public String getSeeTimes() {
			return seeTimes;
		}

		public void setSeeTimes(String seeTimes) {
			this.seeTimes = seeTimes;
		}

		@Override
		public String toString() {
			// The content bean's toString prints seeTimes first, then the remaining fields in
			// declaration order. The booleans and ints appear without quotes, and null Strings
			// print as the word null.
			return "ViewQuestionsContentBean{" +
					"seeTimes='" + seeTimes + '\'' +
					", touristid='" + touristid + '\'' +
					", touristName='" + touristName + '\'' +
					", touristFace='" + touristFace + '\'' +
					", createtime='" + createtime + '\'' +
					", question='" + question + '\'' +
					", audiotime=" + audiotime +
					", modifytime='" + modifytime + '\'' +
					", qtype=" + qtype +
					", guideid='" + guideid + '\'' +
					", lineid='" + lineid + '\'' +
					", qauuid='" + qauuid + '\'' +
					", title='" + title + '\'' +
					", answer='" + answer + '\'' +
					", atype=" + atype +
					", isread=" + isread +
					", id=" + id +
					", status=" + status +
					'}';
		}
	}
}
