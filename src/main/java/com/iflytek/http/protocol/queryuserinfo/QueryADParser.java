package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryADParser extends BaseResultParser {

  @Override
  public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
    QueryUserInfoResult result = new QueryUserInfoResult();
    int eventType = parser.getEventType();
    String name = null;
    while (eventType != XmlPullParser.END_DOCUMENT) {
      name = parser.getName();
      switch (eventType) {
        case XmlPullParser.START_TAG:
          if ("status".equalsIgnoreCase(name)) {
            result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
          } else if ("returncode".equalsIgnoreCase(name)) {
            result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
          } else if ("returndesc".equalsIgnoreCase(name)) {
            result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
          } else if ("userbussnessinfo".equalsIgnoreCase(name)) {
            result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
          } else if ("accountinfo".equalsIgnoreCase(name)) {
            result.setAccountInfo(AccountInfo.parse(parser, name));
          } else if ("freetips".equalsIgnoreCase(name)) {
            result.setFreeTips(FreeTips.parse(parser, name));
          }
      }

      if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
        break;
      }
      eventType = parser.next();
    }
    return result;
  }
}
