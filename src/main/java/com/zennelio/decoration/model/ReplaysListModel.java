/*
 * Reply thread response: the base envelope plus a list of ReplaysListGroupModel, each a top-level
 * reply with id, content, replier name, time and head image URL, holding its own list of
 * ReplaysListChildModel nested replies. Those children carry an id, name, reply text, head image
 * URL and time under the third prefix. Every list is created with its owner and exposed only
 * through a getter, so callers add to it in place and it is never null. The child class is nested
 * in the group class, so outside code names it through both.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class ReplaysListModel extends BaseModel {
    private List<ReplaysListGroupModel> groupModelList = new ArrayList<ReplaysListGroupModel>();

    public List<ReplaysListGroupModel> getGroupModelList() {
        return groupModelList;
    }

    public static class ReplaysListGroupModel {
        private String id;
        private String content;
        private String replyerName;
        private String replyTime;
        private String headImgUrl;
        private List<ReplaysListChildModel> childModelList = new ArrayList<ReplaysListChildModel>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyerName() {
            return replyerName;
        }

        public void setReplyerName(String replyerName) {
            this.replyerName = replyerName;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public List<ReplaysListChildModel> getChildModelList() {
            return childModelList;
        }

        public static class ReplaysListChildModel {
            private String thirdID;
            private String thirdName;
            private String thirdReply;
            /**
             * Separate from the group's headImgUrl; setting one does not change the other.
             */
            private String headImgUrl;
            private String thirdTime;

            public void setThirdID(String thirdID) {
                this.thirdID = thirdID;
            }

            public String getThirdName() {
                return thirdName;
            }

            public void setThirdName(String thirdName) {
                this.thirdName = thirdName;
            }

            public String getThirdReply() {
                return thirdReply;
            }

            public void setThirdReply(String thirdReply) {
                this.thirdReply = thirdReply;
            }

            public void setHeadImgUrl(String headImgUrl) {
                this.headImgUrl = headImgUrl;
            }

            public void setThirdTime(String thirdTime) {
                this.thirdTime = thirdTime;
            }
        }
    }
}
