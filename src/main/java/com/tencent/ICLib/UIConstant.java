/*
 * Holds the view ids used to find the popup's parts and the layout sizes of a 640-pixel-wide
 * design, each returned scaled by one shared ratio and truncated to int. ICViewController sets the
 * ratio before building or showing the popup, so sizes read earlier use the default of 1.0.
 */
package com.tencent.ICLib;

public class UIConstant {
	/**
	 * Fixed ids passed to setId and findViewById, which must stay distinct from each other and
	 * from other ids in the same view tree.
	 */
	public final static int ICViewTagRoot = 72635611;
	public final static int ICViewTagList = 72635612;
	public final static int ICViewTagLoading = 72635613;
	public final static int ICViewTagScroll = 72635614;
	public final static int ICViewTagCellLoading = 72635615;
	
	// base sizes, scaled by the ratio
	private final static int POPUP_W = 549;
	private final static int POPUP_H = 444;
	private final static int LIST_AREA_Y = 84;
	private final static int DOT_H = 30;
	private final static int CELL_H_GAP =  6;
	private final static int CELL_W =  250;
	private final static int CELL_LEFT_MARGIN = 2;
	private final static int CELL_V_GAP = 2;
	private final static int CELL_H =  116;
	private final static int CELL_TOP_MARGIN = 2;
	private final static int TITLE_Y = 22;
	private final static int BUTTON_Y = 360;
	private final static int DOT_H_GAP = 4;
	private final static int DOT_BOTTOM_MARGIN = 2;
	private final static int BUTTON_W = 176;
	private final static int TITLE_W = 422;
	private final static int BUTTON_H = 54;
	private final static int TITLE_H = 42;
	private final static int CELL_BORDER_DEPTH = 1;
	
	/**
	 * Static and shared by every caller, so changing it affects all sizes read afterwards.
	 */
	private static float _ratio = 1.0f;
	
	protected static void setRatio(float r){
		_ratio = r;
	}
	
	public static float getRatio(){
		return _ratio;
	}
	
	protected static int POPUP_W(){
		// Truncates, so ratio 0.75 gives (int) 411.75 = 411, and sums of scaled parts can differ
		// by a few pixels from a scaled total.
		return (int) (_ratio * POPUP_W);
	}
	
	protected static int POPUP_H(){
		return (int) (_ratio * POPUP_H);
	}
	
	protected static int LIST_AREA_Y(){
		return (int) (LIST_AREA_Y * _ratio);
	}
	
	protected static int DOT_H(){
		return (int) (_ratio * DOT_H);
	}
	
	protected static int CELL_H_GAP(){
		return (int) (_ratio * CELL_H_GAP);
	}
	
	protected static int CELL_W(){
		return (int) (_ratio * CELL_W);
	}
	
	protected static int CELL_LEFT_MARGIN(){
		return (int) (_ratio * CELL_LEFT_MARGIN);
	}
	
	protected static int CELL_V_GAP(){
		return (int) (_ratio * CELL_V_GAP);
	}
	
	protected static int CELL_H(){
		return (int) (_ratio * CELL_H);
	}
	
	protected static int CELL_TOP_MARGIN(){
		return (int) (_ratio * CELL_TOP_MARGIN);
	}
	
	protected static int TITLE_Y(){
		return (int) (_ratio * TITLE_Y);
	}
	
	protected static int BUTTON_Y(){
		return (int) (_ratio * BUTTON_Y);
	}
	
	protected static int DOT_H_GAP(){
		return (int) (_ratio * DOT_H_GAP);
	}
	
	protected static int DOT_BOTTOM_MARGIN(){
		return (int) (_ratio * DOT_BOTTOM_MARGIN);
	}
	
	protected static int BUTTON_W(){
		return (int) (_ratio * BUTTON_W);
	}
	
	protected static int TITLE_W(){
		return (int) (_ratio * TITLE_W);
	}
	
	protected static int BUTTON_H(){
		return (int) (_ratio * BUTTON_H);
	}
	
	protected static int TITLE_H(){
		return (int) (_ratio * TITLE_H);
	}
	
	
	/**
	 * Not scaled, so the list area is always sized for 2 x 2 = 4 cells.
	 */
	public final static int COLUMN_PER_PAGE = 2;
	public final static int ROWS_PER_PAGE = 2;

	
}
