/*
 * Reads characters from a Reader into a circular buffer and stores the line and column of every
 * buffered character in the parallel bufline and bufcolumn arrays. BeginToken marks where a token
 * starts and readChar advances, so GetImage, GetSuffix and the begin and end position getters all
 * read between tokenStart and bufpos. backup steps bufpos back and counts the characters in inBuf,
 * and readChar then serves them again without reading or recounting positions. FillBuff keeps the
 * current token intact by wrapping to index 0, stopping the fill at tokenStart or growing the
 * arrays by 2048, and end of input surfaces as an IOException.
 */
package com.oblevia.common.callparser;

import java.io.Reader;

public class SimpleCharStream
{
  public static final boolean staticFlag = false;
  /**
   * Index of the last character read, -1 before the first read.
   */
  public int bufpos = -1;
  private int bufsize;
  /**
   * Index of the current token's first character, or -1 while BeginToken reads it.
   */
  private int tokenStart;
  protected int[] bufline;
  protected int[] bufcolumn;
  protected int column = 0;
  protected int line = 1;
  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;
  protected Reader inputStream;
  protected char[] buffer;
  /**
   * One past the last character filled from the reader.
   */
  protected int maxNextCharInd = 0;
  /**
   * Backed-up characters that readChar has not yet served again.
   */
  protected int inBuf = 0;
  protected int tabSize = 8;
  /**
   * Index up to which FillBuff may write; after a wrap it sits at tokenStart so the token is not
   * overwritten.
   */
  private int bufferLimit;

  protected void setTabSize(int tabSize)
  {
    this.tabSize = tabSize;
  }
  
  protected int getTabSize(int column) {
    return tabSize;
  }
  
  /**
   * Grows all three arrays by 2048 and moves the current token to index 0, shifting bufpos and the
   * fill end by the same amount. With wrapAround the token runs past the buffer end, so its tail
   * from tokenStart and its head before bufpos are joined: with bufsize 4096, tokenStart 4000 and
   * bufpos 50, 96 and then 50 characters are copied and bufpos becomes 146.
   */
  protected void ExpandBuff(boolean wrapAround)
  {
    char[] newBuffer = new char[this.bufsize + 2048];
    int[] newLine = new int[this.bufsize + 2048];
    int[] newColumn = new int[this.bufsize + 2048];
    

    try
    {
      if (wrapAround)
      {
        System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufsize - this.tokenStart);
        System.arraycopy(this.buffer, 0, newBuffer, this.bufsize - this.tokenStart, this.bufpos);
        this.buffer = newBuffer;
        
        System.arraycopy(this.bufline, this.tokenStart, newLine, 0, this.bufsize - this.tokenStart);
        System.arraycopy(this.bufline, 0, newLine, this.bufsize - this.tokenStart, this.bufpos);
        this.bufline = newLine;
        
        System.arraycopy(this.bufcolumn, this.tokenStart, newColumn, 0, this.bufsize - this.tokenStart);
        System.arraycopy(this.bufcolumn, 0, newColumn, this.bufsize - this.tokenStart, this.bufpos);
        this.bufcolumn = newColumn;
        
        this.maxNextCharInd = (this.bufpos += this.bufsize - this.tokenStart);
      }
      else
      {
        System.arraycopy(this.buffer, this.tokenStart, newBuffer, 0, this.bufsize - this.tokenStart);
        this.buffer = newBuffer;
        
        System.arraycopy(this.bufline, this.tokenStart, newLine, 0, this.bufsize - this.tokenStart);
        this.bufline = newLine;
        
        System.arraycopy(this.bufcolumn, this.tokenStart, newColumn, 0, this.bufsize - this.tokenStart);
        this.bufcolumn = newColumn;
        
        this.maxNextCharInd = (this.bufpos -= this.tokenStart);
      }
    }
    catch (Throwable t)
    {
      throw new Error(t.getMessage());
    }
    
    // The token now starts at 0, and the fill may use the whole enlarged buffer.
    this.bufsize += 2048;
    this.bufferLimit = this.bufsize;
    this.tokenStart = 0;
  }
  
  protected void FillBuff() throws java.io.IOException
  {
    int i;
    // Space must be made only when the fill has reached bufferLimit; otherwise the read continues
    // into free space.
    if (this.maxNextCharInd == this.bufferLimit)
    {
      if (this.bufferLimit == this.bufsize)
      {
        // At the physical end, a token starting past 2048 leaves room to wrap to index 0 and fill
        // up to its start; with no token in progress (-1) the whole buffer is free; otherwise the
        // arrays grow.
        if (this.tokenStart > 2048)
        {
          this.maxNextCharInd = (this.bufpos = 0);
          this.bufferLimit = this.tokenStart;
        }
        else if (this.tokenStart < 0)
        {
          this.maxNextCharInd = (this.bufpos = 0);

        }
        else
        {
          ExpandBuff(false);
        }
      }
      else if (this.bufferLimit > this.tokenStart)
      {
        // Already wrapped, with the token inside the wrapped region, so the space up to bufsize is
        // free again.
        this.bufferLimit = this.bufsize;
      }
      else if (this.tokenStart - this.bufferLimit < 2048)
      {
        // Fewer than 2048 free slots remain before the token start, so the buffer grows and the
        // token is unwrapped to index 0.
        ExpandBuff(true);
      }
      else
      {
        // Otherwise the fill may run up to the token start.
        this.bufferLimit = this.tokenStart; } }
    try {
      // A result of -1 closes the reader and becomes an IOException.
      if ((i = this.inputStream.read(this.buffer, this.maxNextCharInd, this.bufferLimit - this.maxNextCharInd)) == -1)
      {
        this.inputStream.close();
        throw new java.io.IOException();
      }
      

      this.maxNextCharInd += i; return;
    }
    catch (java.io.IOException e) {
      // Undoes readChar's advance so bufpos again points at the last real character, with
      // backup(0) wrapping a -1 to the buffer end, and a token still being begun gets its start
      // there.
      this.bufpos -= 1;
      backup(0);
      if (this.tokenStart == -1) this.tokenStart = this.bufpos; 
      throw e; }
  }
  
  /**
   * Setting tokenStart to -1 first lets FillBuff treat the whole buffer as free while the token's
   * first character is read.
   */
  public char BeginToken() throws java.io.IOException {
    this.tokenStart = -1;
    char c = readChar();
    this.tokenStart = this.bufpos;
    
    return c;
  }
  
  /**
   * Computes the position of c and stores it at bufpos. A line break takes effect on the character
   * after it: after LF, or after a CR not followed by LF, the line goes up by one and the column
   * restarts at 1, so CRLF counts as a single break.
   */
  protected void UpdateLineColumn(char c) {
    this.column += 1;
    if (this.prevCharIsLF) {
      this.prevCharIsLF = false;
      this.line += (this.column = 1);

    }
    else if (this.prevCharIsCR) {
      this.prevCharIsCR = false;
      if (c == '\n')
      {
        this.prevCharIsLF = true;
      }
      else { this.line += (this.column = 1);
      }
    }
    
    switch (c)
    {
    case '\r': 
      this.prevCharIsCR = true;
      break;
    
    case '\n': 
      this.prevCharIsLF = true;
      break;
    
    case '\t': 
      this.column -= 1;
      // A tab moves the column to the next multiple of tabSize: with tabSize 8 and the previous
      // character at column 3, the tab is stored at column 8.
      this.column += this.tabSize - this.column % this.tabSize;
      break;
    
    default: 
      break;
    }
    
    this.bufline[this.bufpos] = this.line;
    this.bufcolumn[this.bufpos] = this.column;
  }
  
  public char readChar() throws java.io.IOException {
    // Backed-up characters are served again from the buffer, wrapping at bufsize, and keep the
    // positions already stored for them.
    if (this.inBuf > 0)
    {
      this.inBuf -= 1;
      
      this.bufpos += 1;
      if (this.bufpos == this.bufsize) this.bufpos = 0;
      return this.buffer[this.bufpos];
    }
    
    this.bufpos += 1;
    if (this.bufpos >= this.maxNextCharInd) {
      FillBuff();
    }
    char c = this.buffer[this.bufpos];
    
    UpdateLineColumn(c);
    return c;
  }
  


  @Deprecated
  public int getColumn()
  {
    return this.bufcolumn[this.bufpos];
  }
  
  @Deprecated
  public int getLine() {
    return this.bufline[this.bufpos];
  }
  

  public int getEndColumn()
  {
    return this.bufcolumn[this.bufpos];
  }
  
  public int getEndLine() {
    return this.bufline[this.bufpos];
  }
  

  /**
   * Begin positions are read at tokenStart, and end positions at bufpos, the last character read.
   */
  public int getBeginColumn() { return this.bufcolumn[this.tokenStart]; }
  
  public int getBeginLine() {
    return this.bufline[this.tokenStart];
  }
  
  /**
   * Steps bufpos back by amount, wrapping below zero to the end of the circular buffer, and adds
   * amount to inBuf so readChar serves those characters again.
   */
  public void backup(int amount) {
    this.inBuf += amount;
    if ((this.bufpos -= amount) < 0) { this.bufpos += this.bufsize;
    }
  }
  


  public SimpleCharStream(Reader dstream, int startLine, int startColumn, int bufferSize)
  {
    this.inputStream = dstream;
    this.line = startLine;
    // One below startColumn because UpdateLineColumn increments before storing, so the first
    // character gets startColumn.
    this.column = (startColumn - 1);
    
    this.bufsize = bufferSize;
    this.bufferLimit = bufsize;
    this.buffer = new char[bufferSize];
    this.bufline = new int[bufferSize];
    this.bufcolumn = new int[bufferSize];
  }
  
  public SimpleCharStream(Reader dstream, int startLine, int startColumn) {
    this(dstream, startLine, startColumn, 4096);
  }
  
  public SimpleCharStream(Reader dstream) {
    this(dstream, 1, 1, 4096);
  }
  
  /**
   * Arrays are kept when bufferSize equals their current length; line, column, bufpos, tokenStart,
   * inBuf and the fill end are reset either way.
   */
  public void ReInit(Reader dstream, int startLine, int startColumn, int bufferSize)
  {
    this.inputStream = dstream;
    this.line = startLine;
    this.column = (startColumn - 1);
    
    if ((this.buffer == null) || (bufferSize != this.buffer.length))
    {
      this.bufsize = bufferSize;
      this.bufferLimit = bufferSize;
      this.buffer = new char[bufferSize];
      this.bufline = new int[bufferSize];
      this.bufcolumn = new int[bufferSize];
    }
    this.prevCharIsCR = false;
    this.prevCharIsLF = false;
    this.maxNextCharInd = (this.inBuf = this.tokenStart = 0);
    this.bufpos = -1;
  }
  
  public void ReInit(Reader dstream, int startLine, int startColumn) {
    ReInit(dstream, startLine, startColumn, 4096);
  }
  
  public void ReInit(Reader dstream) {
    ReInit(dstream, 1, 1, 4096);
  }
  
  public SimpleCharStream(java.io.InputStream dstream, String encoding, int startLine, int startColumn, int bufferSize) throws java.io.UnsupportedEncodingException
  {
    // A null encoding falls back to InputStreamReader's default, the platform charset.
    this(encoding == null ? new java.io.InputStreamReader(dstream) : 
    





      new java.io.InputStreamReader(dstream, encoding), startLine, startColumn, bufferSize);
  }
  

  public SimpleCharStream(java.io.InputStream dstream, int startLine, int startColumn, int bufferSize)
  {
    this(new java.io.InputStreamReader(dstream), startLine, startColumn, bufferSize);
  }
  
  public SimpleCharStream(java.io.InputStream dstream, String encoding, int startLine, int startColumn) throws java.io.UnsupportedEncodingException {
    this(dstream, encoding, startLine, startColumn, 4096);
  }
  
  public SimpleCharStream(java.io.InputStream dstream, int startLine, int startColumn) {
    this(dstream, startLine, startColumn, 4096);
  }
  
  public SimpleCharStream(java.io.InputStream dstream, String encoding) throws java.io.UnsupportedEncodingException {
    this(dstream, encoding, 1, 1, 4096);
  }
  
  public SimpleCharStream(java.io.InputStream dstream) {
    this(dstream, 1, 1, 4096);
  }
  
  public void ReInit(java.io.InputStream dstream, String encoding, int startLine, int startColumn, int bufferSize)
    throws java.io.UnsupportedEncodingException
  {
    ReInit(encoding == null ? new java.io.InputStreamReader(dstream) : 
    





      new java.io.InputStreamReader(dstream, encoding), startLine, startColumn, bufferSize);
  }
  

  public void ReInit(java.io.InputStream dstream, int startLine, int startColumn, int bufferSize)
  {
    ReInit(new java.io.InputStreamReader(dstream), startLine, startColumn, bufferSize);
  }
  
  public void ReInit(java.io.InputStream dstream, String encoding) throws java.io.UnsupportedEncodingException {
    ReInit(dstream, encoding, 1, 1, 4096);
  }
  
  public void ReInit(java.io.InputStream dstream) {
    ReInit(dstream, 1, 1, 4096);
  }
  
  public void ReInit(java.io.InputStream dstream, String encoding, int startLine, int startColumn) throws java.io.UnsupportedEncodingException {
    ReInit(dstream, encoding, startLine, startColumn, 4096);
  }
  
  public void ReInit(java.io.InputStream dstream, int startLine, int startColumn) {
    ReInit(dstream, startLine, startColumn, 4096);
  }
  
  /**
   * Text from tokenStart through bufpos inclusive; when the token wraps, it is the tail from
   * tokenStart plus the head up to bufpos. With bufsize 4096, tokenStart 4094 and bufpos 1, that
   * is two characters from the tail and two from the head.
   */
  public String GetImage() {
    if (this.bufpos >= this.tokenStart) {
      return new String(this.buffer, this.tokenStart, this.bufpos - this.tokenStart + 1);
    }
    return new String(this.buffer, this.tokenStart, this.bufsize - this.tokenStart) + new String(this.buffer, 0, this.bufpos + 1);
  }
  

  /**
   * Returns the last len characters ending at bufpos, taking any part before index 0 from the end
   * of the buffer: with bufpos 2 and len 5, two characters come from bufsize-2 and bufsize-1, then
   * three from 0 through 2.
   */
  public char[] GetSuffix(int len)
  {
    char[] ret = new char[len];
    
    if (this.bufpos + 1 >= len) {
      System.arraycopy(this.buffer, this.bufpos - len + 1, ret, 0, len);
    } else {
      System.arraycopy(this.buffer, this.bufsize - (len - this.bufpos - 1), ret, 0, len - this.bufpos - 1);
      
      System.arraycopy(this.buffer, 0, ret, len - this.bufpos - 1, this.bufpos + 1);
    }
    
    return ret;
  }
  
  /**
   * Drops the arrays, after which no further read or position query can be served.
   */
  public void Done() {
    this.buffer = null;
    this.bufline = null;
    this.bufcolumn = null;
  }
  
  /**
   * Renumbers the positions of the current token, backed-up characters included, so that it begins
   * at newLine and newCol. i counts those characters: with tokenStart 10, bufpos 14 and inBuf 2 it
   * is 7.
   */
  public void adjustBeginLineColumn(int newLine, int newCol)
  {
    int start = this.tokenStart;
    int i = this.bufpos >= this.tokenStart ? this.bufpos - this.tokenStart + this.inBuf + 1 : this.bufsize - this.tokenStart + this.bufpos + 1 + this.inBuf;
    





    int count = 0;
    int j = 0;
    int k = 0;
    int nextColDiff = 0;
    int columnDiff = 0;
    
    // While characters stay on the token's first line, each takes newLine and a column shifted by
    // one common offset, keeping the original gaps between columns.
    while ((count < i) && (this.bufline[(j = start % this.bufsize)] == this.bufline[(k = ++start % this.bufsize)])) {
      this.bufline[j] = newLine;
      nextColDiff = columnDiff + this.bufcolumn[k] - this.bufcolumn[j];
      this.bufcolumn[j] = (newCol + columnDiff);
      columnDiff = nextColDiff;
      count++;
    }
    
    // At the first line change, that character closes the first line and each later original line
    // takes the next number in turn, while columns after the first line keep their stored values.
    if (count < i) {
      this.bufline[j] = (newLine++);
      this.bufcolumn[j] = (newCol + columnDiff);
      
      while (count++ < i) {
        if (this.bufline[(j = start % this.bufsize)] != this.bufline[(++start % this.bufsize)]) {
          this.bufline[j] = (newLine++);

        }
        else
        {
          this.bufline[j] = newLine;
        }
      }
    }
    
    // The running position continues from the last character renumbered.
    this.line = this.bufline[j];
    this.column = this.bufcolumn[j];
  }
}
