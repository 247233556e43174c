/*
 * An EditText overlay that game code positions over the screen for text input. SetVisible sets
 * position, length limit, content and input type, then focuses the box and asks for the soft
 * keyboard. SetInVisible shrinks it to zero size at the origin and hides it. Each text change is
 * reported to the native library, and a touch release calls setWidgetFocused, which subclasses can
 * override. SetVisibleFlag only records the wanted state; ExcuteVisible applies it later.
 */
package com.tencent.qqxl2.wdj;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class CTextEdit extends EditText {

    Context m_context;
    boolean m_UIVisible;
    int m_type;
    int m_maxlength;
    int m_posX, m_posY;
    int m_width, m_height;

    public CTextEdit(Context context) {
        super(context);

        m_context = context;
        // Colour 0 is fully transparent, so with no background the box draws no visible text of
        // its own.
        setTextColor(0);
        setBackgroundDrawable(null);
        
        setVisibility(View.INVISIBLE);
        SetPos(0, 0, 0, 0);

        addTextChangedListener(m_TextWatcher);
        setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release triggers the hook, and returning false lets EditText still
				// handle the touch for focus and cursor placement.
				if(event.getAction()==MotionEvent.ACTION_UP) {
					setWidgetFocused();
				}
				
				return false;
			}
		});
   }

    /**
     * The XML constructor skips all setup above: no watcher, no touch listener and no initial
     * hide.
     */
    public CTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetInVisible()
    {
        SetPos(0, 0, 0, 0);
        setVisibility(View.INVISIBLE);
    }

    /**
     * As a field initializer this runs before the first constructor's body, so the watcher already
     * exists when it is registered.
     */
    TextWatcher m_TextWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {

			setWidgetTextChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	
    public void SetVisibleFlag(boolean uiVisible) {

        m_UIVisible = uiVisible;
    }
    
    /**
     * Only switches between VISIBLE and INVISIBLE; a view that is GONE is left as it is either
     * way.
     */
    public void ExcuteVisible(){
    	if(m_UIVisible){
        	if(getVisibility()==View.INVISIBLE){
        		setVisibility(View.VISIBLE);
        	}
        }
        else{
        	if(getVisibility() == View.VISIBLE){
        		setVisibility(View.INVISIBLE);
        	}
        }
    }
    
    /**
     * Position is applied as left and top margins of RelativeLayout params; width and height are
     * exact sizes, so zeros make the box empty.
     */
    public void SetPos(int x, int y, int width, int height) {

        m_posX      = x;
        m_posY      = y;
        m_width     = width;
        m_height    = height;

        RelativeLayout.LayoutParams lParams = 
            new RelativeLayout.LayoutParams(m_width, m_height);
        
        lParams.leftMargin = m_posX;
        lParams.topMargin  = m_posY;

        setLayoutParams(lParams); // 调整Layout的margin
    }

    public void setContent(String content) {
        
        // Skipping setText for identical content avoids firing the watcher, and so notifying the
        // native side again. content must be non-null.
        if(!content.equals(getText().toString())) {
            setText(content);
        }
    }

    // 以文本编辑框为基础的输入框需要重载
    public void setWidgetTextChanged() {

        // lib_instance must be set before any text change, including the first setContent.
        QQXLHDNativeLib.lib_instance.GameTextEditorChanged();
    }
    
    // 以文本编辑框为基础的输入框需要重载
    public void setWidgetFocused() {
    }

    public void SetVisible(int type, 
                  int maxlength, 
                   int contentMax, 
                           int x, 
                           int y, 
                   int width, 
                  int height, 
                      String content){
    	
    	m_type=type;
    	// The filter is installed before setContent, so the length limit also trims the initial
    	// text: with maxlength 4, content "abcdef" becomes "abcd".
    	SetPos(x, y, width, height);
        m_maxlength=maxlength;
        SetTextEditFilter();
    	setContent(content);
       
        // An unknown type leaves the previous input type in place.
        switch(m_type) {
        case TEXT_BOX_TYPE.TEXT_BOX_NUMBER:   // 数值
            setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
        case TEXT_BOX_TYPE.TEXT_BOX_ALL:      // 文字
            setInputType(InputType.TYPE_CLASS_TEXT);
            break;
        case TEXT_BOX_TYPE.TEXT_BOX_PASSWORD: // 密码
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            break;
        }
        setVisibility(View.VISIBLE);
        setFocusable(true);
        requestFocus();
        
        // The keyboard is requested after focus so that it targets this box.
        InputMethodManager manager = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if (manager != null){
        	manager.showSoftInput(this, 0);
        }
    }
   
    private void SetTextEditFilter(){
    	InputFilter.LengthFilter LFilter = null;
    	// A maxlength of -1 means no limit, and then only the pass-through filter is installed.
    	if(m_maxlength != -1){
    		LFilter=new InputFilter.LengthFilter(m_maxlength);
    	}
        
        // 透传过滤器，原样返回输入
        InputFilter filterin=new InputFilter(){
    		@Override	
			public CharSequence filter(CharSequence s, int start, int end,
					Spanned dest, int dstart, int dend) {
				return s;
			}
        };
        
        // With a limit, e.g. maxlength 16, the array holds two filters: pass-through first, then
        // the length filter.
        InputFilter[] filters=new InputFilter[LFilter == null ? 1 : 2];
        
      	filters[0]=filterin;
      	
      	if(LFilter != null){
      		if(filters.length>1){
          		filters[1]=LFilter;
          	}
      	}
      	
        setFilters(filters);
    }
    
}
