/*
 * Holds the state of a signed-in user, which SessionCheck reads from the "sessionUI" session
 * attribute.
 */
package com.quatavel;

public class SessionInfo {
 public SessionInfo() {
 }

 /**
  * Defaults to false, so a fresh instance fails both SessionCheck checks until setLoginState(true)
  * is called.
  */
 private boolean loginState=false;
 private String id=null;
 /**
  * Starts at 0. SessionCheck.isEvaluateAdmin admits only type 1, and only with loginState true.
  */
 private byte type=0;
 private String loginId=null;
 private String firstName=null;
 private String middleName=null;
 private String lastName=null;



 public void setLoginState(boolean _state){
     loginState=_state;
 }
 public void setID(String _id){
    id = _id;
 }
 public void setType(byte _type){
    type = _type;
 }
 public void setLoginID(String _loginid){
     loginId=_loginid;
 }
 public void setFirstName(String _firstname){
     firstName = _firstname;
 }
 public void setMiddleName(String _middlename){
     middleName = _middlename;
 }
 public void setLastName(String _lastname){
     lastName = _lastname;
 }

 public boolean getLoginState(){
    return loginState;
 }

 public String getID(){
    return id;
 }
 public byte getType(){
    return type;
 }
 public String getLoginID(){
    return loginId;
 }
 public String getFirstName(){
    return  firstName;
 }
 public String getMiddleName(){
    return middleName;
 }
 public String getLastName(){
     return lastName;
 }

}
