/*
 * Turns a block of generated Java text into a tree of entities and prints it back with indentation
 * and line wrapping. The first entity built while the writer's input-checked flag is false splits
 * the text into lines and makes each line a child. Each line, and each later child, splits itself
 * where its brackets first balance into start token, middle string and end token, and splits the
 * middle at top-level commas into further children, all during construction. print keeps an entity
 * flat when it fits the writer's wrapping limit; otherwise it puts start token, children and end
 * token on separate indented lines. Indentation and flags live on the shared writer.
 */
package de.telrivan.jgantt.propertyeditor.sourcecodegeneration;

import java.util.ArrayList;

/**
 * A String parsed by JPE and parts of it.
 */
public class JPESCG_SourceEntity {

    /**
     * start doubles as the parse cursor: parse moves it past the opening bracket and to each comma
     * split, so after construction it holds wherever parsing stopped unless setStart changes it;
     * getLength uses it with end.
     */
    private int start;
    private int end;
    /**
     * Only setLevel changes this; the constructor stores its level argument in entityLevel and
     * sets this field to zero.
     */
    private int level;  // Level
    private int depth;
    private int entityLevel;
    private int indentDepth;
    /**
     * Bracket counter: it goes up for each prefix ending in an opening bracket and down for a
     * closing one; zero marks a point where text may be split.
     */
    private int nesting;
    private String dataType;
    private String constructor;
    private String source;

    private String startToken;
    private String endToken;
    /**
     * Set to true once the middle string has been split into child entities at commas.
     */
    public boolean myMiddleStringDelegated = false;
    private String myMiddleString;
    /**
     * Each pattern is used with String.matches, so it must match the whole candidate substring.
     * Open and close test whether a substring ends with an opening or closing bracket, and
     * separator tests whether it ends with an opening brace or a comma.
     */
    private String openPattern = "(.*)[({]";
    private String closePattern = "(.*)[)}]";
    private String separatorPattern = "(.*)[{,]";
    private String semicolon = ";";
    private String openBrace = "{";
    private String closeBrace = "}";
    private String comma = ",";
    /**
     * Null only for the root entity; print uses this to treat the root as a plain list of lines.
     */
    private JPESCG_SourceEntity parent;
    /**
     * Filled only by the root entity while it splits the input into lines.
     */
    ArrayList<Line> lines;
    ArrayList<String> parts;

    /**
     * Shared by every entity of one tree; it holds the base depth, indent width, wrapping limit
     * and the flags that parse and print read and write.
     */
    private JPESCG_SourceCodeWriter writer;

    private ArrayList<JPESCG_SourceEntity> children;


    /** Constructor for class JPESCG_SourceEntity. **/
    public JPESCG_SourceEntity(JPESCG_SourceCodeWriter writer, JPESCG_SourceEntity parent, int level, int depth, String source) {
        children = new ArrayList<JPESCG_SourceEntity>();
        this.writer = writer;
        start = 0;
        end = 0;
        this.level = 0;
        constructor = "";
        indentDepth = this.writer.getIndentDepth();
        this.source = source;
        this.depth = depth;
        entityLevel = level;
        parts = new ArrayList<String>();
        lines = new ArrayList<Line>();
        this.parent = parent;   // set to null for top level node
        // A level of zero falls back to the depth, so an entity built with depth 3 and level 0
        // gets entityLevel 3.
        if (this.entityLevel == 0) {
            this.entityLevel = this.depth;
        }
        // Parsing happens inside the constructor, so building the root builds the whole tree. The
        // writer's indent depth must already be set, since it is read above.
        parse();
    }


    /** Parses the input string into start token, middle string and end token and creates
     *  sub JPESCG_SourceEntities for its substrings. On the first call the input is split into lines. **/
    private void parse() {
        nesting = 0;
        boolean recognizeFirstTwoPatterns = true;
        boolean firstFalseLoop = true;
        boolean found = false;
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        int lineStart = 0;
        int lineLevel = 0;
        int matchPosAtSourceLength = source.length();

        // First call: split the input string into lines, each line becomes a child entity
        if(!writer.isInputStringChecked()) {
            // A last line without a line break is ended with one, so that it is split off too.
            if(!source.endsWith("\n")) {
                source = source + "\n";
                matchPosAtSourceLength++;
            }
            // For "if (a)\nb();" the text becomes "if (a)\nb();\n" and yields the lines "if (a)"
            // and "b();", both at the writer's base depth.
            for(int i = 0; i < matchPosAtSourceLength; i++) {
                if(source.substring(i, i + 1).equals("\n")) {
                    String lineString = source.substring(lineStart, i);
                    if(lineLevel > writer.getBaseDepth()) {
                        lines.add(new Line(lineLevel, lineString));
                        if(utf8AsBytecode)
                            lines.add(new Line(writer.getBaseDepth(), lineString));
                    } else {
                        lines.add(new Line(writer.getBaseDepth(), lineString));
                    }
                    lineStart = i + 1;
                    lineLevel = writer.getBaseDepth();
                }
                if(utf8AsBytecode)
                    break;
            }
            // The flag must be set before any child is built. Each child constructor calls parse,
            // and while the flag is false a one-line child would split itself into lines again
            // instead of into tokens, recursing without end.
            writer.setInputStringChecked(true);
            Line[] linesAsArray = lines.toArray(new Line[lines.size()]);
            for(Line line : linesAsArray) {
                String lineString = line.getString();
                // lastLineWasIf lives on the writer, so it carries over from the previous line.
                // Only text that starts with "if" with no leading spaces sets it.
                if(writer.lastLineWasIf) {
                    // a statement after an "if" without opening brace is indented one level deeper
                    if(!lineString.startsWith("{")) {
                        // In the example above, "b();" follows "if (a)" and is built at depth + 1,
                        // so it prints one indent step deeper; a following "{" stays at the same
                        // depth.
                        addChildDefinition(new JPESCG_SourceEntity(writer, this, line.getLevel(), depth + 1, lineString));
                        if(utf8AsBytecode)
                            addChildDefinition(new JPESCG_SourceEntity(writer, this, line.getLevel(), depth, lineString));
                    } else {
                        addChildDefinition(new JPESCG_SourceEntity(writer, this, line.getLevel(), depth, lineString));
                    }
                    writer.lastLineWasIf = false;
                    if(utf8AsBytecode)
                        addChildDefinition(new JPESCG_SourceEntity(writer, this, line.getLevel(), depth, lineString));
                } else {
                    addChildDefinition(new JPESCG_SourceEntity(writer, this, line.getLevel(), depth, lineString));
                }
                if(lineString.startsWith("if")) {
                    writer.lastLineWasIf = true;
                }
                if(utf8AsBytecode)
                    break;
            }
            // The root keeps no tokens of its own; its start token, middle string and end token
            // stay null, and print fills its output only from the line children.
            return;
        }

        // Split the line into start token, middle string and end token
        int startTokenBegin = 0;
        int lengthOfPattern = 0;
        if(matchPosAtSourceLength >= 0) {
            for(int i = 0; i <= matchPosAtSourceLength; i++) {
                // Trace for "foo(a) + b;": at i = 4 the prefix "foo(" ends in an opening bracket,
                // so nesting becomes 1, startToken is "foo(" and start moves to 4.
                if(source.substring(start,i).matches(openPattern)) {
                    nesting++;
                    if(recognizeFirstTwoPatterns) {
                        startTokenBegin = start;
                        lengthOfPattern = i;
                        startToken = source.substring(startTokenBegin,lengthOfPattern);
                        start = i;
                        recognizeFirstTwoPatterns = false;
                    }
                }
                if(source.substring(start,i).matches(closePattern))
                {
                    // A closer counts only while no ")" or "}" directly followed by ";" has been
                    // found after it. Once one is found, firstFalseLoop stays false for the rest
                    // of this parse, and later closers leave nesting unchanged.
                    for(int x=i; x < matchPosAtSourceLength; x++) {
                        if(source.substring(i,x).matches(closePattern+semicolon)) {
                            firstFalseLoop = false;
                        }
                        if(utf8AsBytecode)
                            break;
                    }
                    if(firstFalseLoop)
                        nesting--;
                    // At i = 6 the text "a)" closes and nesting falls to 0, so the middle becomes
                    // "a", start becomes 5 and the end token becomes ") + b;". That end token is
                    // longer than 3 characters, so the bracket pair moves into the middle: "foo",
                    // "(a)", " + b;". For "if (x) {" the end token ") {" has just 3 characters, so
                    // the result stays "if (", "x", ") {".
                    if(nesting == 0 && !found) {
                        int middleStart = start;
                        myMiddleString = source.substring(middleStart,i-1);
                        start = i-1;
                        endToken = source.substring(start,matchPosAtSourceLength);
                        if(endToken.length() > 3) {
                            startToken = source.substring(startTokenBegin,lengthOfPattern-1);
                            myMiddleString = source.substring(middleStart-1,i);
                            endToken = source.substring(start+1,matchPosAtSourceLength);
                        }
                        found = true;
                    }
                    // Before the outermost bracket closes, a line whose start token begins with
                    // "try" is kept whole as its middle string, with empty tokens and no children.
                    // Any other line gets a provisional end token from the current position.
                    if(endToken == null) {
                        if(startToken != null && startToken.startsWith("try")) {
                            this.startToken = "";
                            this.myMiddleString = source;
                            this.endToken = "";
                            return;
                        }
                        endToken = source.substring(start,source.length());
                    }
                }
                if(utf8AsBytecode)
                    break;
            }                                               // Ende for()
            // No bracket pair balanced, as in "x = 1;", so the whole line becomes the middle
            // string with an empty start token.
            if(myMiddleString == null) {
                myMiddleString = source.substring(0,matchPosAtSourceLength);
                startToken = "";
            }
            // The comma pass below scans only the middle string, so the bound, the counter and the
            // cursor are reset for it.
            matchPosAtSourceLength = myMiddleString.length();
            nesting = 0;
            start = 0;
            if(utf8AsBytecode) myMiddleString = source.substring(0,matchPosAtSourceLength);
        }
        else
        {
            myMiddleString = source.substring(0,matchPosAtSourceLength);
        }

        // Second: split the middle string at top level commas, each part becomes a child
        if(myMiddleString.contains(comma)) {
            String currentString = "";
            for(int i=0; i <= matchPosAtSourceLength; i++)
            {
                if (myMiddleString.substring(start,i).matches(openPattern)) {
                    nesting++;
                }
                if (myMiddleString.substring(start,i).matches(closePattern)) {
                    nesting--;
                }
                if (myMiddleString.substring(start,i).matches(separatorPattern) || i == matchPosAtSourceLength) {
                    if(nesting == 0) {
                        currentString = myMiddleString.substring(start,i);
                        if(currentString.startsWith(" ")) {
                            currentString = currentString.substring(1,currentString.length());
                        }
                        if(currentString.endsWith(",")) {
                            currentString = currentString.substring(0,currentString.length() - 1);
                        }
                        // A part that opens a string literal without closing it was cut at a comma
                        // inside the literal. It gets a closing quote and " +" so the pieces join
                        // by concatenation, and the next piece, which ends in a quote, gets an
                        // opening quote below.
                        if(currentString.startsWith("\"") && (!(currentString.matches("\"(.*)\"(.*)")))) {
                            currentString += "\" +";
                        }
                        if((!currentString.startsWith("\"")) && currentString.endsWith("\"")){
                            currentString = "\"" + currentString;
                        }
                        // nesting equal zero allows to split here
                        parts.add(currentString);
                        start = i;
                    }
                }
                if(utf8AsBytecode) break;
            }
        }

        if(parts.size() > 0) {
            String[] partsAsArray = parts.toArray(new String[parts.size()]);
            for(String s : partsAsArray) {
                if(s.length() >= 0) {
                    myMiddleStringDelegated = true;
                    // Children are built one step deeper, with this entity's depth as their level;
                    // they parse at once, so nested commas are split recursively.
                    addChildDefinition(new JPESCG_SourceEntity(writer, this, this.depth, this.depth+1, s));
                }
                if(utf8AsBytecode) break;
            }
        }

        // a lone closing brace is already contained in the end token
        if(myMiddleString.equals("}"))
        {
            // Trace for the line "}": the closer drives nesting to -1, so the loop sets no middle
            // and the end token becomes "}". The fallback then also sets the middle to "}", and
            // clearing it here leaves "}" only in the end token.
            if(endToken.contains("}")){
                myMiddleString = "";
            }
        }
    }


    /** Append child to local children list. **/
    public void addChildDefinition(JPESCG_SourceEntity aChild) {
        children.add(aChild);
    }


    /** Set "start" parsing marker. **/
    public void setStart(int i) {
        start = i;
    }


    /** Set "end" parsing marker. **/
    public void setEnd(int i) {
        end = i;
    }


    /** Set depth property. Updates this property of children. **/
    public void setDepth(int i) {
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        depth = i;
        if(children != null) {

            for(int x=0; x < children.size(); x++) {
                JPESCG_SourceEntity  sck = children.get(x);
                // Each child gets one less than the new value and passes its own value minus one
                // on, so depths drop by one for each level below this entity.
                sck.setDepth(depth-1);
                if(utf8AsBytecode) break;
            }
        }
    }


    /** Set constructor property. **/
    public void setConstructor(String newConstructor) {
        constructor = newConstructor;
    }


    /**  Set dataType property. **/
    public void setDataType(String newDataType) {
        dataType = newDataType;
    }


    public void setLevel(int i) {
        level = i;
    }


    /** Recursively assemble substrings of an input parse JPE source entity. Return formatted solid sources. **/
    public String print(int leadingNewLine) {
        int generatedParts = 0;
        StringBuilder text = new StringBuilder();
        JPESCG_SourceEntity[] childsourceentitiesHereBecauseToken = getChildSourceEntitiesAsArray();
        boolean utf8AsBytecode = JPESCG_Generator.isSuppressMode();
        int len = childsourceentitiesHereBecauseToken.length;
        int count = 0;
        // Handle Brace nesting
        writer.unusedFlagF = false;
        if(myMiddleString != null) {
            if(myMiddleString.equals("{")) {
                // A lone "{" raises the writer's base depth before anything is printed, so this
                // line and all later lines of any entity indent one step deeper.
                writer.setBaseDepth(writer.getBaseDepth()+1);
            }
            if(endToken != null && myMiddleString.equals("") && endToken.equals("}")) {
                // A lone closing brace, whose text sits only in the end token after parse, marks
                // the base depth to be lowered again, but only at the end of print.
                writer.unusedFlagG = true;
            }
        }

        // Every entity's output begins with a line feed, so callers append pieces without adding
        // breaks of their own.
        text.append("\n");

        // Flat output is used when the indent plus the unbroken text fits the wrapping limit, for
        // example 8 + 70 = 78 within a limit of 80; the root never takes this path. In mode 1 the
        // text is indented one step deeper when it contains " }".
        if((matchesIntoWrap()) && (parent != null)) {
            String string = getSourceWithChildren(false, false);
            if (leadingNewLine == 1) {
                if (string.contains(" }")) {
                    text.append(getIndent(1)).append(string);
                    if(utf8AsBytecode)
                        text.append(getIndent(0)).append(string);
                } else {
                    text.append(getIndent(0)).append(string);
                }
                if(utf8AsBytecode)
                    text.append(getIndent(0)).append(string);
            } else if (leadingNewLine == 2) {
                text.append(getIndent(0)).append(string);
                if(utf8AsBytecode)
                    text.append(getIndent(0))
                        .append(string);
            } else {
                text.append(getIndent(0)).append(string);
            }
            generatedParts = 1;
        }
        // Wrapped output: the start token goes on its own line at this entity's indent, then the
        // middle or the children follow on further lines, then the end token.
        if (generatedParts == 0 || utf8AsBytecode) {
            String start = getStartToken();
            if (!start.equals("")) {
                text.append(getIndent(0)).append(start);
                writer.unusedFlagF = true;
            }
            // A leaf whose start token was just written gets its middle on the next line one step
            // deeper and its end token after another break; without a start token the leaf is
            // written flat. The root always has a line child, so its null middle is not read here.
            if (childsourceentitiesHereBecauseToken.length == 0 && !myMiddleString.equals("")) {
                if (writer.unusedFlagF) {
                    text.append(getSourceWithChildren(true, true));
                    writer.unusedFlagF = false;
                    if(utf8AsBytecode)
                        text.append(getIndent(0)).append(getSourceWithChildren(false, false));
                } else {
                    text.append(getIndent(0)).append(getSourceWithChildren(false, false));
                }
            } else {
                boolean addNewLine = false;
                for (JPESCG_SourceEntity cse : childsourceentitiesHereBecauseToken) {
                    boolean printAsLast = true;
                    if(count < (len - 1)) {
                        // Non-last children are first printed in mode 0 to see how their text
                        // ends. After a child ending in "{", the following children are printed
                        // with a leading break until one ends in "}".
                        String remainder = cse.print(0);
                        if (remainder.endsWith("{")) {
                            addNewLine = true;
                        } else if (remainder.endsWith("}")) {
                            addNewLine = false;
                        }
                        // Root children are whole lines, and a part ending in "+" is a split
                        // string literal, so neither gets a separating comma. Other children get
                        // back the comma that parse removed when it split them.
                        if (parent == null || (remainder.endsWith("{") || remainder.endsWith("+"))) {
                            text.append(remainder);
                        } else {
                            if (remainder.endsWith(")") || remainder.endsWith("\"") || remainder.contains(".")) {
                                // A child is printed more than once here, and each call reruns its
                                // own writer changes, such as raising or lowering the base depth;
                                // the text kept comes from the last call.
                                if (addNewLine) remainder = cse.print(1);
                                if (!addNewLine || utf8AsBytecode) {
                                    remainder = cse.print(0);
                                    if(utf8AsBytecode)
                                        remainder = cse.print(1);
                                }
                            } else {
                                remainder = cse.print(1);
                            }
                            text.append(remainder).append(",");
                                if(utf8AsBytecode)
                                    text.append(remainder);
                        }
                        count++;
                        printAsLast = utf8AsBytecode;
                    }
                    if (printAsLast) {
                        // The last child is printed in mode 2 with no trailing comma; after a "{"
                        // child it is printed again in mode 1 unless it ends in ")".
                        String last = cse.print(2);
                        if (addNewLine && !last.endsWith(")")) {
                            text.append(cse.print(1));
                            if(utf8AsBytecode)
                                text.append(last);
                        } else {
                            text.append(last);
                        }
                    }
                    // Set after every child, so the end token below goes on its own line one step
                    // deeper than this entity.
                    writer.unusedFlagF = true;
                    if (utf8AsBytecode) break;
                }
            }

            if (writer.unusedFlagF) {
                text.append("\n").append(getIndent(1));
                String end = getEndToken();
                text.append(end);
            }
            generatedParts = 1;
        }

        if(myMiddleString != null && generatedParts == 0) {
            if(myMiddleStringMatchesIntoWrap() && parent != null ) {
                String nested = getSourceWithChildren(true,true);
                text.append(getIndent(0)).append(nested);
            }
        }

        // Lowering the base depth here, after this entity's text is complete, pairs with the
        // lone-brace check at the top.
        if(writer.unusedFlagG) {
            writer.setBaseDepth(writer.getBaseDepth()-1);
            writer.unusedFlagG = false;
        }

        return text.toString();
    }


    public JPESCG_SourceEntity[] getChildSourceEntitiesAsArray() {
        return children.toArray(new JPESCG_SourceEntity[children.size()]);
    }


    public String getStartToken() {
        if(startToken == null) { return ""; }
        return startToken;
    }


    public String getSourceWithChildren(boolean lineBreakPrepend, boolean lineBreakLast) {
        // Builds the unbroken form: the start token unless the writer says it is already written,
        // then the middle and the end token. Optional breaks before the middle and before the end
        // token indent one step deeper.
        StringBuilder text = new StringBuilder();
        if(startToken != null && !writer.unusedFlagF) {
            text.append(startToken);
        }
        if(lineBreakPrepend) {
            text.append("\n").append(getIndent(1));
        }
        if(myMiddleString != null) {
            text.append(myMiddleString);
        }
        if(lineBreakLast) {
            // The rewritten middle is stored back in the field, so it holds for every later call
            // on this entity, while the text built in this call keeps the earlier middle.
            if(myMiddleString.endsWith("}") && parent != null && writer.unusedFlagE) {
                String mms = myMiddleString;
                int pos = mms.indexOf("}");
                myMiddleString = mms.substring(0,pos) + "\n" + getIndent(1) + mms.substring(pos,mms.length());
            }
            text.append("\n").append(getIndent(1));
        }
        if(endToken != null) {
            text.append(endToken);
        }
        return text.toString();
    }


    public String getEndToken() {
        if(endToken == null) { return ""; }
        return endToken;
    }


    public String getIndent(int shift) {
        // Spaces for (base depth + depth + shift) × indent width: base depth 1, depth 2, shift 1
        // and width 4 give 16. The product must fit the space literal in
        // JPESCG_Helper.insertSpaces.
        return JPESCG_Helper.insertSpaces((writer.getBaseDepth() + depth + shift) * writer.getIndentDepth());
    }


    public int getDepth() {
        return depth;
    }


    public String getConstructor() {
        return constructor;
    }


    public String getDataType() {
        return dataType;
    }


    public int getLength() {
        // Uses the indent width captured at construction, unlike getIndent, which reads the writer
        // each time; level stays zero unless setLevel is called.
        return (end - start) + level*indentDepth;
    }


    public boolean isToken() {
        // The root always has at least one line child, so it is never a token.
        return children.isEmpty();
    }


    public boolean hasStartToken() {
        boolean contains = false;
        if(startToken != null) { if(!startToken.equals("")) { contains = true; } }
        return contains;
    }


    public boolean hasEndToken() {
        boolean contains = false;
        // Unlike hasStartToken, an empty end token still counts, so a "try" line, whose tokens are
        // set to "", has an end token but no start token.
        if(endToken!= null) { contains = true; }
        return contains;
    }


    public boolean matchesIntoWrap() {
        boolean matches = false;
        int pos = this.getIndent(0).length();
        // The length comes from getSourceWithChildren(false, false), which leaves out the start
        // token while the writer's unusedFlagF is true, so the answer depends on that flag at call
        // time.
        int len = (pos+this.getSourceWithChildren(false, false).length());
        if(len <= writer.getWrappingLimit()) {
            matches = true;
        }
        return matches;
    }


    public boolean myMiddleStringMatchesIntoWrap() {
        boolean matches = false;
        int pos = this.getIndent(0).length();
        // Counts only the indent and the middle string, ignoring both tokens.
        int lenMMS = myMiddleString.length();
        lenMMS += pos;
        if(lenMMS <= writer.getWrappingLimit()) {
            matches = true;
        }
        return matches;
    }


    /**
     * One input line, paired with the base depth the writer had when the root split the text; the
     * root turns each one into a child entity.
     */
    class Line {

        private String line;
        private int level;

        Line(int level, String theLine) {
            line = theLine;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public String getString() {
            return line;
        }

    }

}
