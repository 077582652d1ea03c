package unnamed;

public class TextWrapper{

	private String text;//the remaining text still to be wrapped
	
	public TextWrapper(String text){
		this.text = text;
	}
	
	/**
	 * Returns one line per call and consumes it from the text; returns null once all text is used.
	 */
	public String nextLine(TextMetrics font, int color, int maxWidth){		
	    if( null != text ){
	    	int lo = text.length()-1;
	    	String trial = text;
	    	int space;
			
		    // Halves the prefix length until it fits. For 100 chars, it tries 49, then 24, then
		    // 12.
		    while( font.measureWidth(trial, color) > maxWidth ){
		    	lo >>= 1;
		    	trial = text.substring(0, lo);
		    	
		    }
		    space = -1;//last length that still fitted
	    	int nl;
	    	boolean brokeWell = false;
	    	String line = null;
	    	// Grows the prefix one char at a time; space keeps the last length that still fitted.
	    	while( !brokeWell ){
	    		// A newline inside the fitting prefix ends the line there and is dropped.
	    		if(( nl = trial.indexOf('\n')) > -1 ){
	    			int where = nl;
	    			
	    			line = text.substring(0, where).trim();//get the line text & dump trailing space if any
        			final int jump = ( where + 1 );
        			text = text.substring( jump, text.length() );
        			lo = text.length();//for next iteration
	        		brokeWell = true;
	        		continue;
	    		}
	    		if( font.measureWidth(trial, color) > maxWidth ){
	        		//We need to find the last space in text before boundary
	        		int end = space;
	        		while(' ' != text.charAt(end) && 0 < end) end--;
	        		// With no space before the boundary, the line breaks inside the word at the
	        		// last length that fitted, or after the first char if not even that fits.
	        		if(0 == end) end = 0 < space ? space : 1;//no space found, break inside the word
	        			line = text.substring(0, end).trim();//get the line text & dump trailing space if any
	        			if(end < text.length() && ' ' == text.charAt(end)) end++;//advance past the space
	        			text = text.substring(end, text.length());//move forward next words
	        			lo = text.length();//for next iteration
		        		brokeWell = true;
		        		continue;
	    		}
	    		if(lo == text.length()){
	    			//The rest of the text fits
	    			line = trial.trim();
	    			lo = text.length();//for next iteration
		        	brokeWell = true;
		        	// Setting text to null makes the next call return null.
		        	text = null;
		        	continue;
	    		}
	    		
	    		space = lo;
	    		lo++;
	    		trial = text.substring(0, lo);
	    	}
	    	return line;
	    }
	    return null;
		    
	}
	
}
