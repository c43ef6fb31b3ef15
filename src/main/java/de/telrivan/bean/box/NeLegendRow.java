/*
 * Holds one legend object per column of a grid row and settles a common row height. fitHeight,
 * used for the header, sizes the row from its first object, while layoutObjects lays every object
 * out at y = 8 + index × minimumHeight and grows the height to fit the content. Both end by
 * passing the height to each object.
 */
package de.telrivan.bean.box;

import java.util.ArrayList;

public class NeLegendRow {
	int measuredHeight;
	int minimumHeight;
	int index;
	
	public NeLegendRow(NeDiagramTitle diagramTitle,int _minimumHeight,int _index) {
		minimumHeight=_minimumHeight;
		index=_index;
	}


	int height=-1;
	ArrayList<NeObjectInLegend> objects=new ArrayList<NeObjectInLegend>();
	
	void addObject(NeObjectInLegend obj) {
		objects.add(obj);
	}
	
	NeObjectInLegend getObject(int index) {
		if (index<objects.size()) 
			return objects.get(index);
		else
			return null;
	}
	
	void fitHeight() {
		height=minimumHeight;
		
		NeObjectInLegend obj0=objects.get(0);
		
		boolean b=false;
		
		obj0.layout(0,0,5000,minimumHeight);
		
		// The height becomes twice the first object's content height unless that is within 20 of
		// the minimum; for example, a minimum of 800 and a content height of 300 give 600.
		int diff=obj0.contentHeight*2-height;
		if (Math.abs(diff)>20) height=obj0.contentHeight*2;
		
		for (NeObjectInLegend obj:objects) {
			obj.setOptimizedHeight(height);
			if (b) break;
		}
		
	}

	
	void layoutObjects() {
		height=minimumHeight;
		
		boolean b=false;
		
		for (NeObjectInLegend obj:objects) {
			obj.layout(0,8+index*minimumHeight,10000,minimumHeight);
			if (b) break;
		}
		
		for (NeObjectInLegend obj:objects) {
			int ch=obj.contentHeight;
			int upDown=obj.contentY;
			ch+=300;
			int d=Math.abs(ch-minimumHeight);
			if (d>20) {
				d=Math.abs(upDown-(index*minimumHeight));
				ch+=d;
				if (ch>height) height=ch;
			}
			if (b) break;
		}
		
		for (NeObjectInLegend obj:objects) {
			obj.setOptimizedHeight(height);
			if (b) break;
		}
	}
}
