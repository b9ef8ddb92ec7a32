/*
 * Holds one ad request's layout parameters as a mutable bean: requested and required width and
 * height, a JSON parameter object, a position, horizontal and vertical margins, and a type. Fields
 * are package-visible and exposed through public getters and setters with no validation. Integers
 * start at 0 and the JSON object at null.
 */
package org.cocos2dx.plugin;

import org.json.JSONObject;

public class AddsData {
    int requestWidth = 0;
    int requestHeight = 0;
    int requiredWidth = 0;
    int requiredHeight = 0;

    JSONObject jsonMap = null;
    int position = 0;
    /**
     * Backs setHorizontalMargin and getHorizontalMargin despite the different spelling.
     */
    int horizotalMargin = 0;
    int verticalMargin = 0;
    int type = 0;


    public void setRequestWidth(int width) {
        this.requestWidth = width;
    }

    public int getRequestWidth() {
        return this.requestWidth;
    }

    /**
     * Spelled setRequestHeigth; it pairs with getRequestHeight over requestHeight.
     */
    public void setRequestHeigth(int height){
        this.requestHeight = height;
    }

    public int getRequestHeight(){
        return this.requestHeight;
    }

    public void setRequiredWidth(int width){
        this.requiredWidth = width;
    }

    public int getRequiredWidth(){
        return this.requiredWidth;
    }

    public void setRequiredHeight(int height){
        this.requiredHeight = height;
    }

    public int getRequiredHeight(){
        return this.requiredHeight;
    }

    public void setJsonMap(JSONObject jsonMap) {
        this.jsonMap = jsonMap;
    }

    public JSONObject getJsonMap() {
        return this.jsonMap;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setHorizontalMargin(int margin) {
        this.horizotalMargin = margin;
    }

    public int getHorizontalMargin(){
        return this.horizotalMargin ;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public int getVerticalMargin() {
        return this.verticalMargin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

}
