/*
 * Splits a string into delimiter-separated tokens one at a time, shortening the stored text until
 * it becomes null.
 */
package sk.minotra.resource;

public final class Tokenizer{
	private String text;
	private String delimiter;
	
	public Tokenizer(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
	}

	public final boolean hasMore(){
		if (text != null){
			return true;
		}
		return false;
	}
	
	public final String next(){
		String retStr = null;
		
		int index = text.indexOf(delimiter);
		if (index != -1){
			retStr = text.substring(0, index);
			text = text.substring(index + delimiter.length());
		}else{
			retStr = text;
			text = null;
		}
		
		return retStr;
		
	}
	
}
