/*
 * Response model for a project's nodes: the base envelope plus a list of NodesChildModel, a
 * background image URL and a project id. The list starts as an empty ArrayList, so getmList is
 * never null unless setmList is given null. NodesChildModel holds one node's id, name, status,
 * code and delay as strings and two ints, position and nodePosition, both zero until set;
 * NodeCellVO can carry one of these next to its grid cell.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class NodesModel extends BaseModel {
    private List<NodesChildModel> mList = new ArrayList<NodesChildModel>();
    private String mBgImageUrl;
    private String mProjectId;

    /**
     * Returns the live list, not a copy, so adding to it changes this model.
     */
    public List<NodesChildModel> getmList() {
        return mList;
    }

    public void setmList(List<NodesChildModel> mList) {
        this.mList = mList;
    }

    public String getmBgImageUrl() {
        return mBgImageUrl;
    }

    public void setmBgImageUrl(String mBgImageUrl) {
        this.mBgImageUrl = mBgImageUrl;
    }

    public String getmProjectId() {
        return mProjectId;
    }

    public void setmProjectId(String mProjectId) {
        this.mProjectId = mProjectId;
    }

    public static class NodesChildModel {
        private String nodeId;
        private String nodeName;
        private String nodeStatus;
        private String nodeCode;
        private String nodeDelay;
        private int position;
        private int nodePosition;

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getNodeStatus() {
            return nodeStatus;
        }

        public void setNodeStatus(String nodeStatus) {
            this.nodeStatus = nodeStatus;
        }

        public String getNodeCode() {
            return nodeCode;
        }

        public void setNodeCode(String nodeCode) {
            this.nodeCode = nodeCode;
        }

        public void setNodeDelay(String nodeDelay) {
            this.nodeDelay = nodeDelay;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getNodePosition() {
            return nodePosition;
        }

        public void setNodePosition(int nodePosition) {
            this.nodePosition = nodePosition;
        }
    }
}
