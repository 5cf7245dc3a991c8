/*
 * Holds the parsed view-questions response: details of the line and its guide, plus the list of
 * question entries, each filled by fastjson through the setters. The fragment shows askTimes,
 * lineName, guideName and guideFace in its header. It reads guideVip and canask to show the badge
 * and the ask button, and uses content for the list, with each entry's answer link and qauuid
 * driving playback and play reporting.
 */
package com.gallerix.lfg.ui.user_questions;

import java.util.List;

public class ViewQuestionsBean {

    /**
     * Shown as the count in front of the ques string.
     */
    private int askTimes;
    /**
     * Handed directly to the list adapter, so adapter positions index this list. The fragment
     * checks it for null or empty before it looks for playing answers.
     */
    private List<ViewQuestionsContentBean> content;
    private String lineName;
    private String guideName;
    private String guideId;
    /**
     * Passed through Uri.parse as the image for the guide's icon.
     */
    private String guideFace;
    /**
     * Only 1 shows the guide's badge; any other value hides it.
     */
    private int guideVip;
    /**
     * False hides the fragment's ask button.
     */
    private boolean canask;

    /**
     * Returns the live list, not a copy, so changes to it are seen by the adapter as well.
     */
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
     * Read once per load to set the ask button's visibility.
     */
    public boolean isCanask() {
        return canask;
    }

    public void setCanask(boolean canask) {
        this.canask = canask;
    }

    @Override
    public String toString() {
        // Prints content through each entry's own toString.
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
     * One question with its answer and the tourist who asked it; the fragment reads answer and
     * qauuid from it.
     */
    public static class ViewQuestionsContentBean {

        /**
         * Held as text, unlike the numeric audiotime.
         */
        private String seeTimes;
        private String createtime;
        private String question;
        private int audiotime;
        private String modifytime;
        private int qtype;
        private String guideid;
        private String lineid;
        /**
         * Sent with the play report when the row's play button is tapped.
         */
        private String qauuid;
        /**
         * Link of the answer audio. Playback matches it by equals against the link held by the
         * audio service, and entries with a null answer are skipped.
         */
        private String answer;
        /**
         * Stored as a single string; it is the one field that toString leaves out.
         */
        private String pictures;
        private int atype;
        /**
         * Read through isread() and set through setIsread.
         */
        private boolean isread;
        private int id;
        private int status;
        private String touristid;
        private String title;
        private String touristName;
        private String touristFace;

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
            // Prints every field except pictures.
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
