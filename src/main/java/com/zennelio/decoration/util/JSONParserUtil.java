/*
 * Turns JSON reply strings into model objects, a message list or a string map for the app's
 * screens, using org.json. The parsers that build lists or read nested fields first compare the
 * top-level status with Constant.STATUS_SUCCESS. On a match they walk arrays such as "array",
 * "img", "focus", "replys" or "photos", copy each element's fields into child models, and then
 * copy status, message and usually data onto the result. The simpler parsers copy status, message
 * and data as they come. Values are read with opt methods, so a missing key gives an empty string
 * or zero rather than an error, but arrays and nested objects taken this way are used without null
 * checks. Parse errors are caught and printed in every method; some then set
 * Constant.STATUS_ERROR, while the list parsers return whatever they filled before the failure.
 */
package com.zennelio.decoration.util;

import com.zennelio.decoration.db.MessageVO;
import com.zennelio.decoration.global.Constant;
import com.zennelio.decoration.model.BaseModel;
import com.zennelio.decoration.model.EvaluationGroupModel;
import com.zennelio.decoration.model.MyEvalutionModel;
import com.zennelio.decoration.model.NodesDetailCheckModel;
import com.zennelio.decoration.model.NodesDetailFocusModel;
import com.zennelio.decoration.model.NodesDetailPictureModel;
import com.zennelio.decoration.model.NodesModel;
import com.zennelio.decoration.model.PersonCenterModel;
import com.zennelio.decoration.model.ReleaseModel;
import com.zennelio.decoration.model.ReplaysListModel;
import com.zennelio.decoration.model.ReplyEvaluationModel;
import com.zennelio.decoration.model.UserInfoModel;
import com.zennelio.decoration.model.VersionUpdateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields, so calls share no state and each one builds a new
 * result from its own argument.
 */
public class JSONParserUtil {

//    得到工程列表
    public static NodesModel getNodesModelInfo(String jsonStr)throws JSONException{

        NodesModel model = new NodesModel();
        try {
            // Only this constructor and the later parse of the data text can throw JSONException
            // here; the opt readers return defaults instead of throwing.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The status must equal "success" exactly, case included. Putting the constant first
            // keeps the test false instead of throwing when the reply has no status.
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // A success reply must carry a JSON array under "array", even if it is empty.
                // optJSONArray returns null when the key is missing or holds another type, and the
                // loop calls length() on the result without checking.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i < jsonArray.length();i++){
                    NodesModel.NodesChildModel childModel = new NodesModel.NodesChildModel();
                    // Each array element must be a JSON object for this cast to succeed.
                    JSONObject jsonList = (JSONObject) jsonArray.opt(i);
                    // optString returns an empty string for a missing key and turns a number into
                    // its text, so an id of 12 is stored as "12".
                    childModel.setNodeId(jsonList.optString("id"));
                    childModel.setNodeName(jsonList.optString("name"));
                    childModel.setNodeStatus(jsonList.optString("state"));
                    childModel.setNodeCode(jsonList.optString("code"));
                    childModel.setNodeDelay(jsonList.optString("delay"));
                    model.getmList().add(childModel);
                }
                // Status and message are set before data is parsed. If the data text then fails to
                // parse, the catch returns a model that keeps them and the node list, while the
                // image URL and project id stay unset.
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                // data is read as text and parsed a second time. A nested object comes back as its
                // JSON text and parses again, but a missing data key gives an empty string, which
                // throws and goes to the catch.
                JSONObject dataJson = new JSONObject(jsonObj.optString("data"));
                model.setmBgImageUrl(dataJson.optString("bgimg"));
                model.setmProjectId(dataJson.optString("id"));
                return model;
            }
                // On any other status, data is kept as plain text and nothing is read from inside
                // it.
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                model.setData(jsonObj.optString("data"));


        }catch (JSONException e) {
            // A malformed reply is only printed. Status is not set to an error value here, so it
            // keeps whatever the model started with or was set before the failure.
            e.printStackTrace();
        }
        return model;
    }
    //首页得到当前最新的节点图片
    public static NodesDetailPictureModel getNodesDetailPictureModelInfo(String jsonStr)throws JSONException{

        NodesDetailPictureModel model = new NodesDetailPictureModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // Needs the same "array" list of JSON objects on success as the node list parser.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i < jsonArray.length();i++){
                    NodesDetailPictureModel.NodesDetailPictureChildModel childModel = new NodesDetailPictureModel.NodesDetailPictureChildModel();
                    JSONObject jsonList = (JSONObject) jsonArray.opt(i);
                    childModel.setmPhotoId(jsonList.optString("id"));
                    childModel.setmPhotoUrl(jsonList.optString("photo"));
                    childModel.setmPlace(jsonList.optString("address"));
                    childModel.setmUploadTime(jsonList.optString("uploadtime"));
                    childModel.setmDescriotion(jsonList.optString("note"));
                    model.getmList().add(childModel);
                }
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                // Unlike the node list, data is stored as plain text on success as well, and no
                // field is read from inside it.
                model.setData(jsonObj.optString("data"));
                return model;

            }
            model.setStatus(jsonObj.optString("status"));
            model.setMessage(jsonObj.optString("message"));
            model.setData(jsonObj.optString("data"));

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    //首页得到当前节点的亮点
    public static NodesDetailFocusModel getNodesDetailFocusModelInfo(String jsonStr)throws JSONException{

        NodesDetailFocusModel nodesDetailFocusModel = new NodesDetailFocusModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // Picture URLs come from "img" as plain strings and focus points come from
                // "focus". Both keys must hold arrays on success, because each one's length is
                // read without a null check.
                JSONArray jsonArray = jsonObj.optJSONArray("img");
                for (int i = 0 ;i < jsonArray.length();i++){

                    nodesDetailFocusModel.getmImageList().add(jsonArray.optString(i));

                }
                JSONArray jsonTextArray = jsonObj.optJSONArray("focus");
                for (int i = 0;i<jsonTextArray.length();i++){
                    NodesDetailFocusModel.NodesDetailFocusChildModel childModel = new NodesDetailFocusModel.NodesDetailFocusChildModel();
                    // Each focus entry is a bare string, and it is wrapped in its own child model.
                    childModel.setmFocusText(jsonTextArray.optString(i));
                    nodesDetailFocusModel.getmList().add(childModel);
                }
                nodesDetailFocusModel.setStatus(jsonObj.optString("status"));
                nodesDetailFocusModel.setMessage(jsonObj.optString("message"));
                nodesDetailFocusModel.setData(jsonObj.optString("data"));
                return nodesDetailFocusModel;

            }
            nodesDetailFocusModel.setStatus(jsonObj.optString("status"));
            nodesDetailFocusModel.setMessage(jsonObj.optString("message"));
            nodesDetailFocusModel.setData(jsonObj.optString("data"));

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return nodesDetailFocusModel;
    }

//首页中得到现场验收的数据
    public static NodesDetailCheckModel getNodesDetailCheckModelInfo(String jsonStr)throws JSONException{

        NodesDetailCheckModel model = new NodesDetailCheckModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // Reads the same keys as the picture parser above, but stores "photo" as the check
                // image URL of a different child model.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i < jsonArray.length();i++){
                    NodesDetailCheckModel.NodesDetailCheckChildModel childModel = new NodesDetailCheckModel.NodesDetailCheckChildModel();
                    JSONObject jsonList = (JSONObject) jsonArray.opt(i);
                    childModel.setmPhotoId(jsonList.optString("id"));
                    childModel.setmCheckIamgeUrl(jsonList.optString("photo"));
                    childModel.setmPlace(jsonList.optString("address"));
                    childModel.setmUploadTime(jsonList.optString("uploadtime"));
                    childModel.setmDescriotion(jsonList.optString("note"));
                    model.getmList().add(childModel);
                }
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                model.setData(jsonObj.optString("data"));
                return model;

            }
            model.setStatus(jsonObj.optString("status"));
            model.setMessage(jsonObj.optString("message"));
            model.setData(jsonObj.optString("data"));

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

//    得到用户信息
    public static UserInfoModel getUserInfo(String jsonStr)throws JSONException{

        UserInfoModel userInfoModel = new UserInfoModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Status is not tested here. The three fields are copied whatever the reply says, and
            // missing keys become empty strings.
            userInfoModel.setStatus(jsonObj.optString("status"));
            userInfoModel.setMessage(jsonObj.optString("message"));
            userInfoModel.setData(jsonObj.optString("data"));


        }catch (JSONException e) {
            e.printStackTrace();
            // STATUS_ERROR is the same value that CustomerCheckUpdate tests for. Message and data
            // keep whatever was set before the failure.
            userInfoModel.setStatus(Constant.STATUS_ERROR);
        }
        return userInfoModel;
    }
//        PersonalCenter页面得到UserName ,TrueName,NickName,Address,Sex,Photo
        public static PersonCenterModel GetBasicInformation(String jsonStr)throws JSONException{

            PersonCenterModel personCenterModel = new PersonCenterModel();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // On success, data is opened as an object to fill the profile fields, and the data
                // text itself is not stored. On any other status, data is stored as text and no
                // profile field is set.
                if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                    personCenterModel.setStatus(jsonObj.optString("status"));
                    personCenterModel.setMessage(jsonObj.optString("message"));
                    // An empty or non-JSON data value throws after status has been copied from the
                    // reply. The catch then replaces that status with STATUS_ERROR, so a success
                    // reply with no data ends as an error.
                    JSONObject jsonList = new JSONObject(jsonObj.optString("data"));
                    personCenterModel.setUserName(jsonList.optString("userName"));
                    personCenterModel.setTrueName(jsonList.optString("trueName"));
                    personCenterModel.setNickName(jsonList.optString("nickName"));
                    personCenterModel.setPhoto(jsonList.optString("photo"));
                    personCenterModel.setSex(jsonList.optString("sex"));
                    personCenterModel.setSign(jsonList.optString("sign"));
                    personCenterModel.setAddress(jsonList.optString("address"));

                }else {

                    personCenterModel.setData(jsonObj.optString("data"));
                    personCenterModel.setMessage(jsonObj.optString("message"));
                    personCenterModel.setStatus(jsonObj.optString("status"));
                }

            }catch (JSONException e) {
                e.printStackTrace();
                personCenterModel.setStatus(Constant.STATUS_ERROR);
                // On any parse failure, data holds this fixed text in place of anything from the
                // server.
                personCenterModel.setData("解析错误");
            }
            return personCenterModel;
        }
    //        PersonalCenter修改页面得到请求成功与否的数据
    public static UserInfoModel GetModifiedInformation(String jsonStr)throws JSONException{

        UserInfoModel userInfoModel = new UserInfoModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Copies the same three fields as getUserInfo. A parse failure can only come from the
            // constructor above, so in that case no field except the error status is set.
            userInfoModel.setStatus(jsonObj.optString("status"));
            userInfoModel.setMessage(jsonObj.optString("message"));
            userInfoModel.setData(jsonObj.optString("data"));


        }catch (JSONException e) {
            e.printStackTrace();
            userInfoModel.setStatus(Constant.STATUS_ERROR);
        }
        return userInfoModel;
    }
//        PersonalCenter修改密码页面得到请求成功与否的数据
    public static UserInfoModel GetModifiedPwd(String jsonStr)throws JSONException{

        UserInfoModel userInfoModel = new UserInfoModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Copies the same three fields as getUserInfo and handles failure the same way.
            userInfoModel.setStatus(jsonObj.optString("status"));
            userInfoModel.setMessage(jsonObj.optString("message"));
            userInfoModel.setData(jsonObj.optString("data"));


        }catch (JSONException e) {
            e.printStackTrace();
            userInfoModel.setStatus(Constant.STATUS_ERROR);
        }
        return userInfoModel;
    }
//    评价上传数据时得到的数据
    public static BaseModel  getUploadDataFeedBackInfo(String jsonStr)throws JSONException{

        BaseModel  baseModel = new BaseModel ();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Copies the same three fields as getUserInfo, with no status test.
            baseModel.setStatus(jsonObj.optString("status"));
            baseModel.setMessage(jsonObj.optString("message"));
            baseModel.setData(jsonObj.optString("data"));


        }catch (JSONException e) {
            e.printStackTrace();
            baseModel.setStatus(Constant.STATUS_ERROR);
        }
        return baseModel;
    }

    public static ReplyEvaluationModel GetReplyEvaluation(String content){
        ReplyEvaluationModel model = new ReplyEvaluationModel();

        return model;
    }

//    得到我的评价页面列表数据
    public static MyEvalutionModel getMyEvaluationInfo(String content){
        MyEvalutionModel model = new MyEvalutionModel();
        try {
            JSONObject jsonObj =  new JSONObject(content);
            // The list is built only when status matches success. Otherwise only status, message
            // and data are copied.
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                // Needs "array" to be present on success and each element to be a JSON object.
                for (int i= 0 ;i<jsonArray.length();i++){
                    MyEvalutionModel.MyEvalutionDetailModel detailModel = new MyEvalutionModel.MyEvalutionDetailModel();
                    JSONObject jsonList  = (JSONObject) jsonArray.opt(i);
                    detailModel.setmNodeId(jsonList.optString("nid"));
                    detailModel.setmProjectId(jsonList.optString("pid"));
                    detailModel.setmNode(jsonList.optString("name"));
                    // optInt returns 0 for a missing or non-numeric rating and converts numeric
                    // text, so "attitude":"4" gives 4 and an absent "progress" gives 0.
                    detailModel.setServiceAttitudeRate(jsonList.optInt("attitude"));
                    detailModel.setWorkScheduleRate(jsonList.optInt("progress"));
                    detailModel.setBuildSatisfactionRate(jsonList.optInt("satisfaction"));
                    detailModel.setmProjectDate(jsonList.optString("time"));
                    model.getmList().add(detailModel);
                }
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                model.setData(jsonObj.optString("data"));
                return model;
            }else {
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                model.setData(jsonObj.optString("data"));
            }
        }catch (JSONException e){
            // Only printed. The model returns with whatever was filled before the failure, and no
            // error status is set.
            e.printStackTrace();
        }

        return model;
    }
//    评价详情页面
    public static EvaluationGroupModel getEvaluationDetailInfo(String content){
        EvaluationGroupModel model = new EvaluationGroupModel();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // data must be a JSON object on success. optJSONObject returns null otherwise, and
                // msg is read from the result without a check.
                JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                model.setMsgInfo(jsonDataObj.optString("msg"));
                JSONObject jsonInfoObj = jsonDataObj.optJSONObject("info");
                // info is stored twice: once as text here and, when it is an object, as an id and
                // three ratings below. If info is absent or is not an object, the text is empty or
                // the raw value, and the ratings keep their defaults.
                model.setInfo(jsonDataObj.optString("info"));
                if (jsonInfoObj != null){
                    model.setId(jsonInfoObj.optString("id"));
                    model.setServiceAttitudeRate(jsonInfoObj.optInt("attitude"));
                    model.setWorkScheduleRate(jsonInfoObj.optInt("progress"));
                    model.setBuildSatisfactionRate(jsonInfoObj.optInt("satisfaction"));

                }

                // The picture list comes from the top-level "array", next to data rather than
                // inside it, and it must be present on success.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i<jsonArray.length();i++){

                    model.getmPicList().add(jsonArray.optString(i));
                }
                // No data text is set on this model; msg and info hold what data carried.
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
                return model;

            }else {
                model.setStatus(jsonObj.optString("status"));
                model.setMessage(jsonObj.optString("message"));
            }
        }catch (JSONException e){
            e.printStackTrace();

        }

        return model;
    }
//    点击回复跳转到回复列表
    public static ReplaysListModel getReplaysListInfo(String content){
        ReplaysListModel listModel = new ReplaysListModel();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // Needs "array" on success, and each element must be an object with its own
                // "replys" array, even if that array is empty.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i<jsonArray.length();i++){
                    ReplaysListModel.ReplaysListGroupModel groupModel = new ReplaysListModel.ReplaysListGroupModel();
                    JSONObject jsonChildList = (JSONObject) jsonArray.opt(i);
                    groupModel.setId(jsonChildList.optString("id"));
                    // A group's text comes from "describe", while each reply's text comes from
                    // "reply".
                    groupModel.setContent(jsonChildList.optString("describe"));
                    groupModel.setReplyerName(jsonChildList.optString("name"));
                    groupModel.setReplyTime(jsonChildList.optString("time"));
                    groupModel.setHeadImgUrl(jsonChildList.optString("img"));

                    listModel.getGroupModelList().add(groupModel);
                    // optJSONArray returns null when "replys" is missing, and the inner loop reads
                    // its length without a check.
                    JSONArray jsonThirdArray = jsonChildList.optJSONArray("replys");
                    for (int x = 0 ;x<jsonThirdArray.length();x++){
                        ReplaysListModel.ReplaysListGroupModel.ReplaysListChildModel childModel = new ReplaysListModel.ReplaysListGroupModel.ReplaysListChildModel();

                        JSONObject jsonThirdList  = (JSONObject) jsonThirdArray.opt(x);
                        childModel.setThirdID(jsonThirdList.optString("id"));
                        childModel.setThirdName(jsonThirdList.optString("name"));
                        childModel.setThirdReply(jsonThirdList.optString("reply"));
                        childModel.setHeadImgUrl(jsonThirdList.optString("img"));
                        childModel.setThirdTime(jsonThirdList.optString("time"));
                        groupModel.getChildModelList().add(childModel);

                    }
                }

                listModel.setStatus(jsonObj.optString("status"));
                listModel.setMessage(jsonObj.optString("message"));
                listModel.setData(jsonObj.optString("data"));
                return listModel;
            }else {
                listModel.setStatus(jsonObj.optString("status"));
                listModel.setMessage(jsonObj.optString("message"));
                listModel.setData(jsonObj.optString("data"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return listModel;
    }

 //    点击发布跳转到发布列表
     public static ReleaseModel getCommentListInfo(String content){
        ReleaseModel model = new ReleaseModel();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                // Needs "array" on success, and each element must be a JSON object.
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i<jsonArray.length();i++){
                    ReleaseModel.ReleaseGroupModel groupModel = new ReleaseModel.ReleaseGroupModel();
                    JSONObject jsonGroupList = (JSONObject) jsonArray.opt(i);
                    groupModel.setId(jsonGroupList.optString("id"));
                    groupModel.setmImageUrl(jsonGroupList.optString("img"));
                    groupModel.setmReleaseName(jsonGroupList.optString("name"));
                    groupModel.setmReleaseDesc(jsonGroupList.optString("comment"));
                    groupModel.setmReleaseTime(jsonGroupList.optString("time"));
                    // Each entry needs both a "photos" array of image URLs and a "replys" array of
                    // reply objects. If either is missing, optJSONArray returns null before
                    // length() is called on it.
                    JSONArray jsonPicArray = jsonGroupList.optJSONArray("photos");
                    for (int j = 0 ;j<jsonPicArray.length();j++){
                        groupModel.getmImageList().add(jsonPicArray.optString(j));
                    }

                    JSONArray jsonReplaysArray = jsonGroupList.optJSONArray("replys");
                    for (int k = 0 ;k<jsonReplaysArray.length();k++){
                        ReleaseModel.ReleaseChildModel childModel = new ReleaseModel.ReleaseChildModel();
                        JSONObject jsonChildList = (JSONObject) jsonReplaysArray.opt(k);
                        childModel.setmName(jsonChildList.optString("name"));
                        childModel.setmDescption(jsonChildList.optString("reply"));
                        childModel.setId(jsonChildList.optString("id"));
                        childModel.setImg(jsonChildList.optString("img"));
                        childModel.setTime(jsonChildList.optString("time"));
                        groupModel.getmChildList().add(childModel);
                    }
                    // The group is added to the outer list only after its photos and replies are
                    // filled.
                    model.getmList().add(groupModel);

                }
                model.setData(jsonObj.optString("data"));
                model.setMessage(jsonObj.optString("message"));
                model.setStatus(jsonObj.optString("status"));
                return model;
            }else {
                model.setData(jsonObj.optString("data"));
                model.setMessage(jsonObj.optString("message"));
                model.setStatus(jsonObj.optString("status"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return model;
    }

//    得到客户消息页面的信息
    public static List<MessageVO> GetCustomerMessages(String content)throws JSONException{
        // The result is a bare list, so a non-success status, a malformed reply and an empty
        // "array" all come back as an empty list that callers cannot tell apart.
        List<MessageVO> dateList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (Constant.STATUS_SUCCESS.equals(jsonObj.optString("status"))){
                JSONArray jsonArray = jsonObj.optJSONArray("array");
                for (int i = 0 ;i<jsonArray.length();i++){
                    MessageVO vo = new MessageVO();
                    JSONObject jsonList = (JSONObject) jsonArray.opt(i);
                    // id and read go through optInt, so a missing or non-numeric value becomes 0
                    // and numeric text such as "1" becomes 1.
                    vo.setId(jsonList.optInt("id"));
                    vo.setIsRead(jsonList.optInt("read"));
                    vo.setTitleContent(jsonList.optString("content"));
                    vo.setCreateDatetime(jsonList.optString("pushtime"));
                    vo.setType(jsonList.optString("type"));
                    vo.setTypeDesc(jsonList.optString("typedesc"));
                    dateList.add(vo);
                }
                return dateList;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return dateList;
    }

//    得到指定消息的具体信息
    public static Map<String, String> GetMessageDetail(String jsonStr) throws JSONException{

        // Status is not checked, and data is parsed whatever it says. If data is missing or is not
        // a JSON object, the nested parse throws and an empty map is returned. Otherwise all four
        // keys are present, with empty strings for any field the reply lacks.
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject jsonData = new JSONObject(jsonObj.optString("data"));
            map.put("content", jsonData.optString("content"));
            map.put("typedesc", jsonData.optString("typedesc"));
            map.put("pushtime", jsonData.optString("pushtime"));
            map.put("pushuser", jsonData.optString("pushuser"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  map;
    }

    /**
     * Uses the evaluation model only for status, message and data, copied without a status test.
     * Its rating and picture fields stay at their defaults.
     */
    public static EvaluationGroupModel AddDescribe(String jsonStr) {
        EvaluationGroupModel evaluationGroupModel = new EvaluationGroupModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            evaluationGroupModel.setStatus(jsonObj.optString("status"));
            evaluationGroupModel.setMessage(jsonObj.optString("message"));
            evaluationGroupModel.setData(jsonObj.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            evaluationGroupModel.setStatus(Constant.STATUS_ERROR);
        }
        return evaluationGroupModel;
    }
    /**
     * Generic copy of status, message and data with no status test. A reply that is not a JSON
     * object gets STATUS_ERROR.
     */
    public static BaseModel getBaseModel(String jsonStr) {
        BaseModel baseModel = new BaseModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            baseModel.setStatus(jsonObj.optString("status"));
            baseModel.setMessage(jsonObj.optString("message"));
            baseModel.setData(jsonObj.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            baseModel.setStatus(Constant.STATUS_ERROR);
        }
        return baseModel;
    }

    /**
     * Same copy and error handling as getBaseModel.
     */
    public static BaseModel CustomerFeedBack(String jsonStr) {
        BaseModel baseModel = new BaseModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            baseModel.setStatus(jsonObj.optString("status"));
            baseModel.setMessage(jsonObj.optString("message"));
            baseModel.setData(jsonObj.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            baseModel.setStatus(Constant.STATUS_ERROR);
        }
        return baseModel;
    }

    public static VersionUpdateModel CustomerCheckUpdate(String jsonStr) {
        VersionUpdateModel versionUpdateModel = new VersionUpdateModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            versionUpdateModel.setStatus(jsonObj.optString("status"));
            versionUpdateModel.setMessage(jsonObj.optString("message"));
            // The branch tests for the error value, not for success. Any other status, including
            // the empty string from a reply without a status, takes the object path.
            if (Constant.STATUS_ERROR.equals(jsonObj.optString("status"))) {
                versionUpdateModel.setData(jsonObj.optString("data"));
            }else {
                // That path needs data to be a JSON object. optJSONObject returns null when data
                // is missing or holds text, and the four fields are read from the result without a
                // check.
                JSONObject jsonDataObj = jsonObj.optJSONObject("data");
                versionUpdateModel.setmNum(jsonDataObj.optString("num"));
                versionUpdateModel.setmTime(jsonDataObj.optString("time"));
                versionUpdateModel.setmPackage(jsonDataObj.optString("package"));
                versionUpdateModel.setmContent(jsonDataObj.optString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the outer constructor throws JSONException in this method, so this runs only
            // when the text is not a JSON object, before status or message were set.
            versionUpdateModel.setStatus(Constant.STATUS_ERROR);
        }
        return versionUpdateModel;
    }
}
