/*
 * Stand-in for cocos2d-android's CCLabel (the engine is not part of this project): a line of
 * text centred on its position. Nothing is drawn; the text is kept (the font is not used).
 */
package org.cocos2d.nodes;

import org.cocos2d.types.CGPoint;

public class CCLabel extends CCNode {
    private String text;

    private CCLabel(String text) {
        anchorPoint = CGPoint.ccp(0.5f, 0.5f);
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text);
    }

    public String getString() {
        return text;
    }

    public void setString(CharSequence text) {
        this.text = text.toString();
    }
}
