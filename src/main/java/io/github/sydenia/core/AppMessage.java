/*
 * Holds one application message: a code, a text pattern with two-character placeholders at known
 * offsets, a log level and an SLF4J marker named after the code. The constructors get the marker
 * from MarkerFactory by the code and add up to three sub-markers to it as children, or any number
 * through the varargs form. Each get overload works out how many arguments fit the placeholders
 * and turns each argument into text through convert. It then hands them to the format helpers,
 * which size a char buffer up front and splice the arguments into the pattern. With no placeholder
 * offsets or no arguments, the pattern comes back unchanged.
 */
package io.github.sydenia.core;

import java.util.Arrays;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.slf4j.event.Level;

/**
 * Represents a distinct error.
 * The vital attributes of an error are it's message code and log level.
 * The sub-markers are added to the message's marker and are used to apply
 * additional qualities to logging messages, such as a severe, security, or
 * business prefix.
 * Note, the objects themselves are un-modifiable in that they are "write-once,
 * read-many" types.
 */
public final class AppMessage {
    /**
     * Also serves as the marker's name and as the toString result.
     */
    private final String messageCode;
    /**
     * Every placeholder in this text is exactly two characters wide, because format skips offset +
     * 2 and subtracts 2 per replacement when sizing.
     */
    private final String messagePattern;
    private final Level logLevel;
    /**
     * Start index of each placeholder in messagePattern, in ascending order, each no greater than
     * the pattern length minus 2, or the getChars calls in format throw. The array is stored as
     * passed rather than copied. A null value means the message has no placeholders.
     */
    private final int [] placeholderOffsets;
    
    /**
     * Obtained by name from MarkerFactory in the main constructor; the sub-markers given to any
     * constructor are added to it as children.
     */
    private final Marker marker;

    public AppMessage(
            final String messageCode, final String messagePattern, 
            final Level logLevel, final int [] placeholderOffsets, 
            final Marker subMarker){
        // The cast selects the varargs constructor with a null array, which sets every field and
        // skips its child loop.
        this(
                messageCode, messagePattern, logLevel, placeholderOffsets,
                (Marker[])null);
        // Added only after delegation, since the marker exists only once the main constructor has
        // run.
        this.marker.add(subMarker);
    }
    public AppMessage(
            final String messageCode, final String messagePattern, 
            final Level logLevel, final int [] placeholderOffsets, 
            final Marker subMarker, final Marker subMarker1){
        // Chains through the one-sub-marker constructor, so subMarker is attached first and
        // subMarker1 after it.
        this(
                messageCode, messagePattern,logLevel, placeholderOffsets,
                subMarker);
        this.marker.add(subMarker1);
    }
    public AppMessage(
            final String messageCode, final String messagePattern, 
            final Level logLevel, final int [] placeholderOffsets, 
            final Marker subMarker, final Marker subMarker1, 
            final Marker subMarker2){
        // Builds on the two-sub-marker constructor, keeping the attach order subMarker,
        // subMarker1, subMarker2.
        this(
                messageCode, messagePattern,logLevel, placeholderOffsets,
                subMarker, subMarker1);
        this.marker.add(subMarker2);
    }

    /**
     * Every other constructor ends here. A null subMarkers array adds no children, and an empty
     * one also leaves the marker without added children.
     */
    public AppMessage(
            final String messageCode, final String messagePattern, 
            final Level logLevel, final int [] placeholderOffsets, 
            final Marker...subMarkers){
        this.messageCode = messageCode;
        this.messagePattern = messagePattern;
        this.logLevel = logLevel;
        this.placeholderOffsets = placeholderOffsets;
        // The marker is looked up by name rather than constructed. Two messages with the same code
        // may therefore receive the same marker and share its children, depending on the bound
        // marker factory.
        this.marker = MarkerFactory.getMarker(messageCode);
        
        if(subMarkers != null)
            for(Marker childMarker : subMarkers)
                this.marker.add(childMarker);
    }
    
    
    /**
     * Returns a message where no placeholders exist for substitution.
     * 
     * @return 
     */
    public String get(){
        // Never reads placeholderOffsets, so any placeholders come back literally.
        return messagePattern;
    }
    /**
     * Returns a message with indicated place-holder value substitution or 
     * whatever form of the message is available.
     * 
     * @param arg1
     * @return 
     */
    public String get(final Object arg1){
        String message = null;
        // arg1 is converted only when at least one placeholder exists, so its toString is never
        // called otherwise. With several placeholders only the first is filled, and the rest stay
        // literal in the output.
        final int length = this.placeholderOffsets == null 
                ? 0 
                : this.placeholderOffsets.length;

        // The guard keeps format from receiving more parameters than there are offsets, since
        // format reads placeholderOffsets[i] for every parameter.
        if(length >= 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        return message;
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * whatever form of the message is available.
     * 
     * @param arg1
     * @param arg2
     * @return 
     */
    public String get(final Object arg1, final Object arg2){
        String message = null;
        // If there are no placeholders, return the message pattern.
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Each branch passes min(placeholder count, 2) arguments. With exactly one placeholder,
        // arg2 is dropped without ever being converted.
        if(length >= 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * whatever form of the message is available.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @return 
     */
    public String get(final Object arg1, final Object arg2, 
            final Object arg3){
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Example: with two offsets and three arguments, the length == 2 branch runs and arg3 is
        // ignored.
        if(length >= 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;        
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * whatever form of the message is available.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4){        
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Same cascade extended to four arguments. The branch order matters because each later
        // branch handles only counts below the one before.
        if(length >= 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), 
                convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * whatever form of the message is available.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4, 
            final Object arg5){        
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // With more than five placeholders, only the first five are filled and the remainder
        // appear literally in the result.
        if(length >= 5){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5)
            });
        }
        else if(length == 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * whatever form of the message is available.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @param arg6
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4, 
            final Object arg5, 
            final Object arg6){        
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Six arguments at most are substituted; for example, a pattern with eight offsets keeps
        // its last two placeholders as written.
        if(length >= 6){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6)
            });
        }
        else if(length == 5){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5)
            });
        }
        else if(length == 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    
    /**
     * Returns a message with the indicated parameters being supplied in order
     * as place-holders.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @param arg6
     * @param arg7
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4, 
            final Object arg5, 
            final Object arg6, 
            final Object arg7){
        
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Arguments are matched to placeholders strictly by position, so arg1 always fills the
        // earliest offset.
        if(length >= 7){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7)
            });
        }
        else if(length == 6){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6)
            });
        }
        else if(length == 5){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5)
            });
        }
        else if(length == 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;        
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * the message pattern with placeholders.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @param arg6
     * @param arg7
     * @param arg8
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4, 
            final Object arg5, 
            final Object arg6, 
            final Object arg7,
            final Object arg8){
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Eight-argument cascade; a pattern with fewer offsets uses only as many leading arguments
        // as it has placeholders.
        if(length >= 8){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7),
                convert(arg8)
            });
        }
        else if(length == 7){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7)
            });
        }
        else if(length == 6){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6)
            });
        }
        else if(length == 5){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5)
            });
        }
        else if(length == 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    /**
     * Returns a message with indicated place-holder value substitution or
     * the message pattern with placeholders.
     * 
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @param arg5
     * @param arg6
     * @param arg7
     * @param arg8
     * @param arg9
     * @return 
     */
    public String get(final Object arg1, 
            final Object arg2, 
            final Object arg3, 
            final Object arg4, 
            final Object arg5, 
            final Object arg6, 
            final Object arg7,
            final Object arg8,
            final Object arg9){
        
        String message = null;
        final int length = this.placeholderOffsets == null
                ? 0
                : this.placeholderOffsets.length;

        // Calls with ten or more arguments resolve to the varargs get below instead of this one.
        if(length >= 9){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7),
                convert(arg8), convert(arg9)
            });
        }
        else if(length == 8){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7),
                convert(arg8)
            });
        }
        else if(length == 7){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6), convert(arg7)
            });
        }
        else if(length == 6){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5), convert(arg6)
            });
        }
        else if(length == 5){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4),
                convert(arg5)
            });
        }
        else if(length == 4){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3), convert(arg4)
            });
        }
        else if(length == 3){
            message = format(new String [] {
                convert(arg1), convert(arg2), convert(arg3)
            });
        }
        else if(length == 2){
            message = format(new String [] {
                convert(arg1), convert(arg2)
            });
        }
        else if(length == 1){
            message = format(new String [] {
                convert(arg1)
            });
        }
        else{
            message = messagePattern;
        }
        
        return message;
    }
    /**
     * Obtains the formatted message from the component.
     * 
     * @param arguments The values to substitute in place of markers within an
     * already validated message pattern.
     * @return A final, fully formatted form of the message.
     */
    public String get(final Object... arguments){
        String message = null;
        // Without placeholders or arguments the pattern is returned as is
        if(this.placeholderOffsets == null || arguments == null || 
                (arguments != null && arguments.length == 0)){
            message = this.messagePattern;
        }
        else{
            // The Object[] form of format does its own conversion and clamps the argument count to
            // the placeholder count.
            message = format(arguments);            
        }

        return message;
    }
    
    public String getMessageCode(){
        return this.messageCode;
    }
    public Level getLogLevel(){
        return this.logLevel;
    }
    /**
     * Returned without copying, so children a caller adds become part of this message's marker.
     */
    public Marker getMarker(){
        return this.marker;
    }
    
    @Override
    public String toString(){
        // Returns only the code, never the pattern or a formatted message.
        return messageCode;
    }
    
    /**
     * Converts the usable arguments and computes the exact output length before the buffer is
     * built.
     */
    private String format(final Object [] parameters){
        // Clamping works both ways: surplus arguments are ignored, and surplus placeholders stay
        // literal in the pattern tail.
        final int replaceCount = Math.min(placeholderOffsets.length, 
                parameters.length);
        String [] stringParameters = new String[replaceCount];
        // total size of message buffer based on number of replacements
        int messageSize = this.messagePattern.length();
        for (int i = 0; i < replaceCount; i++) {
            stringParameters[i] = convert(parameters[i]);
            // Each replacement removes the two placeholder characters and adds the argument's
            // text. For example, a pattern of length 10 with one argument "hello" gives 10 - 2 + 5
            // = 13.
            messageSize = (messageSize - 2) + stringParameters[i].length();
        }
        
        return format(stringParameters, messageSize);
    }
    /**
     * Used by the fixed-arity get overloads, whose arguments are already converted. Callers must
     * pass no more parameters than there are offsets, which the branching in those overloads
     * ensures.
     */
    private String format(final String [] parameters){
        // total size of message buffer based on number of replacements
        int messageSize = this.messagePattern.length();
        for (int i = 0; i < parameters.length; i++) {
            messageSize = (messageSize - 2) + parameters[i].length();
        }
        
        return format(parameters, messageSize);
    }
    /**
     * Fills one char array of exactly messageSize. Trace: pattern length 10, offset 3, parameter
     * "hello". Pattern chars 0 to 2 are copied, the start moves to 5, "hello" lands at 3 to 7, and
     * pattern chars 5 to 9 fill 8 to 12, giving 13 characters.
     */
    private String format(final String [] parameters, final int messageSize){
        char[] messageChars = new char[messageSize];
        int originalPatternStartIndex = 0;  
        int messageCharsIndex = 0; 
        for(int i = 0; i < parameters.length; i++){
            // Copies the stretch of pattern between the end of the previous placeholder and the
            // start of this one.
            messagePattern.getChars(originalPatternStartIndex,
                placeholderOffsets[i], messageChars, messageCharsIndex);
            
            // Advances by the length of that stretch. Offsets out of ascending order would make it
            // negative, and getChars would throw.
            messageCharsIndex += placeholderOffsets[i] - originalPatternStartIndex;
            // Jumps past the two placeholder characters so they never reach the output.
            originalPatternStartIndex = placeholderOffsets[i] + 2;

            parameters[i].getChars(0, parameters[i].length(), messageChars,
                    messageCharsIndex);
            messageCharsIndex += parameters[i].length();
        }
        // Copy the remainder of the pattern after the last placeholder
        if(originalPatternStartIndex < messagePattern.length()){
            // Placeholders beyond parameters.length fall in this tail and are copied literally.
            // When the last used placeholder ends the pattern, nothing remains and the copy is
            // skipped.
            messagePattern.getChars(originalPatternStartIndex, 
                    messagePattern.length(), messageChars, messageCharsIndex);
        }
        
        // The array is completely filled only because messageSize was counted over the same
        // segments copied here.
        return new String(messageChars);
    }
    
    /**
     * Turns any argument into text. Null becomes "null", arrays are listed element by element
     * through Arrays.toString, and other objects go through String.valueOf.
     */
    private String convert(final Object parameter){
        String stringParameter = null;
        
        if(parameter == null){
            // String.valueOf(Object) on null yields the text "null" rather than throwing.
            stringParameter = String.valueOf(parameter);
        }
        else{
            final Class<?> parameterClass = parameter.getClass();
            if(!parameterClass.isArray()){
                // Catches exceptions from the argument's own toString, so one failing argument
                // does not abort the whole message.
                try{
                stringParameter = String.valueOf(parameter);
                }
                catch(final Exception ex){
                    // maybe the object itself is a malformed class
                    LoggerFactory.getLogger(getClass()).warn(
                        "#toString() failed: class {}", parameterClass.getName());
                    // stringParameter is still null at this point, so the failed argument is
                    // rendered as "null" and only its class name is logged.
                    stringParameter = String.valueOf(stringParameter);
                }
            }
            else if(parameter instanceof int[]){
                // Primitive arrays print no element values through their own toString, hence one
                // Arrays.toString branch per element type.
                stringParameter = Arrays.toString((int []) parameter);
            }
            else if(parameter instanceof long[]){
                stringParameter = Arrays.toString((long []) parameter);
            }
            else if(parameter instanceof Object[]){
                // Object[] also matches multi-dimensional and other reference arrays.
                // Arrays.toString is not deep, so nested arrays show in their default form rather
                // than element by element.
                try{
                    stringParameter = Arrays.toString((Object []) parameter);
                }
                catch(final Exception ex){
                    // maybe an element's class is malformed, which fails
                    // within Arrays#toString()
                    LoggerFactory.getLogger(getClass()).warn(
                        "#toString() failed: class {}", parameterClass.getName());
                    // As above, an element's failure leaves the whole argument rendered as "null".
                    stringParameter = String.valueOf(stringParameter);
                }
            }
            else if(parameter instanceof byte[]){
                stringParameter = Arrays.toString((byte []) parameter);
            }
            else if(parameter instanceof boolean[]){
                stringParameter = Arrays.toString((boolean []) parameter);
            }
            else if(parameter instanceof char[]){
                stringParameter = Arrays.toString((char []) parameter);
            }
            else if(parameter instanceof short[]){
                stringParameter = Arrays.toString((short []) parameter);
            }
            else if(parameter instanceof float[]){
                stringParameter = Arrays.toString((float []) parameter);
            }
            else if(parameter instanceof double[]){
                stringParameter = Arrays.toString((double []) parameter);
            }
            else{
                stringParameter = String.valueOf(parameter);
            }
        }
        
        return stringParameter;
    }

}
