package norsavo;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.KeyValueTextInputFormat;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.TextInputFormat;
import org.apache.hadoop.mapred.TextOutputFormat;
import org.apache.hadoop.util.hash.Hash;

import norsavo.common.SimpleFileReader;

public class Conf {



    /**
     * Defaults used until a config file overrides them; loadConfiguration forwards each of them to
     * the JobConf under a key of the same name.
     */
    private static String  queueName        = "default";

    private static int     dedupTestLength           = 1000;
    private static int     dedupBloomVectorSize      = 256;
    private static int     dedupBloomNbHash          = 1024;
    
    /**
     * Stored as the Hadoop Hash type constant; a config value of 'murmur' or 'jenkins' in any case
     * switches it, and any other value leaves it unchanged.
     */
    private static int     dedupBloomHashFunction    = Hash.JENKINS_HASH;
 
    private static int     maximumUnknownLanguageLength = 200;
    private static Boolean dropFilteredItems = false;
    private static Boolean useCompression = false;
    
    /**
     * numberOfMapTasks is used only when runConf gets processedInput, and numberOfReduceTasks only
     * when a reducer class is given.
     */
    private static Integer numberOfMapTasks = 10;
    private static Integer numberOfReduceTasks = 10;

    /**
     * Forwarded unchanged as one comma-separated option string under the key tokenizerOptions;
     * nothing here parses it.
     */
    private static String tokenizerOptions = "invertible=false,tokenizeNLs=false,ptb3Escaping=false,normalizeSpace=false,normalizeParentheses=false,normalizeCurrency=false,normalizeFractions=false,unicodeQuotes=false,normalizeOtherBrackets=false,normalizeAmpersandEntity=false,escapeForwardSlashAsterisk=false,ptb3Ellipsis=false,unicodeEllipsis=false,ptb3Dashes=true,asciiQuotes=true,latexQuotes=false,untokenizable=noneKeep";
    private static String keySeparator = "@@";
    private static String sentenceSeparator = "<s>";


    /**
     * Lines are trimmed first, then lines starting with '#' or lacking '=' are skipped. The key is
     * the text before the first '=', so 'keySeparator = a=b' sets keySeparator to 'a=b'. A
     * non-numeric value for an integer key makes Integer.parseInt throw NumberFormatException,
     * while any boolean value other than 'true' (ignoring case) parses as false.
     */
    private static void loadConfiguration(String configFile, JobConf conf){
        File file = new File(configFile);
        if(file.exists()){
            SimpleFileReader confReader = new SimpleFileReader(configFile);
            String line;
            while((line = confReader.readLine()) != null){
                line = line.trim();
                if(line.startsWith("#") || !line.contains("=")){
                    continue;
                }
                int firstEq = line.indexOf("=");
                String valueName = line.substring(0, firstEq).trim();
                String valueValue = line.substring(firstEq+1, line.length()).trim();
                if(valueName.equals("queueName")){
                    queueName = valueValue;
                } else if (valueName.equals("dedupTestLength")) {
                    dedupTestLength = Integer.parseInt(valueValue);
                } else if (valueName.equals("dedupBloomVectorSize")) {
                    dedupBloomVectorSize = Integer.parseInt(valueValue);
                } else if (valueName.equals("dedupBloomNbHash")) {
                    dedupBloomNbHash = Integer.parseInt(valueValue);
                } else if (valueName.equals("dedupBloomHashFunction")) {
                    if(valueValue.toLowerCase().equals("murmur")){
                        dedupBloomHashFunction = Hash.MURMUR_HASH;
                    } else if(valueValue.toLowerCase().equals("jenkins")){
                        dedupBloomHashFunction = Hash.JENKINS_HASH;
                    } else {
                        System.out.println("dedupBloomHashFunction: Unknown hash function "+valueValue);
                    }
                } else if (valueName.equals("maximumUnknownLanguageLength")) {
                    maximumUnknownLanguageLength = Integer.parseInt(valueValue);
                } else if (valueName.equals("dropFilteredItems")) {
                    dropFilteredItems = Boolean.parseBoolean(valueValue);
                } else if (valueName.equals("useCompression")) {
                    useCompression = Boolean.parseBoolean(valueValue);
                } else if (valueName.equals("numberOfMapTasks")) {
                    numberOfMapTasks = Integer.parseInt(valueValue);
                } else if (valueName.equals("numberOfReduceTasks")) {
                    numberOfReduceTasks = Integer.parseInt(valueValue);
                } else if (valueName.equals("tokenizerOptions")) {
                    tokenizerOptions = valueValue;
                } else if (valueName.equals("keySeparator")) {
                    keySeparator = valueValue;
                } else if (valueName.equals("sentenceSeparator")) {
                    sentenceSeparator = valueValue;
                } else {
                    System.out.println("Unknown configuration value: "+valueName);
                }
                
            }
        } else {
            System.out.println("No config file Available");
        }
        // These copies run whether or not the file existed, so after this method the JobConf
        // carries every key, holding either defaults or loaded values.
        conf.set("queueName", queueName);
        conf.setQueueName(queueName);
        conf.setInt("dedupTestLength", dedupTestLength);
        conf.setInt("dedupBloomVectorSize", dedupBloomVectorSize);
        conf.setInt("dedupBloomNbHash", dedupBloomNbHash);
        conf.setInt("dedupBloomHashFunction", dedupBloomHashFunction);
        conf.setInt("maximumUnknownLanguageLength", maximumUnknownLanguageLength);
        conf.setBoolean("dropFilteredItems", dropFilteredItems);
        conf.setBoolean("useCompression", useCompression);
        conf.setInt("numberOfMapTasks", numberOfMapTasks);
        conf.setInt("numberOfReduceTasks", numberOfReduceTasks);
        conf.set("tokenizerOptions", tokenizerOptions);
        conf.set("keySeparator", keySeparator);
        conf.set("sentenceSeparator", sentenceSeparator);

        // The report prints each setting on its own line, every line after the first prefixed with
        // '>> '.
        String report = "";
        String nl="\n>> ";
        report += "queueName: "+queueName; report += nl;
        report += "dedupTestLength: "+dedupTestLength; report += nl;
        report += "dedupBloomVectorSize: "+dedupBloomVectorSize; report += nl;
        report += "dedupBloomNbHash: "+dedupBloomNbHash; report += nl;
        report += "dedupBloomHashFunction: "+dedupBloomHashFunction; report += nl;
        report += "maximumUnknownLanguageLength: "+maximumUnknownLanguageLength; report += nl;
        report += "dropFilteredItems: "+dropFilteredItems; report += nl;
        report += "useCompression: "+useCompression; report += nl;
        report += "numberOfMapTasks: "+numberOfMapTasks; report += nl;
        report += "numberOfReduceTasks: "+numberOfReduceTasks; report += nl;
        report += "tokenizerOptions: "+tokenizerOptions; report += nl;
        report += "keySeparator: "+keySeparator; report += nl;
        report += "sentenceSeparator: "+sentenceSeparator;
        System.out.println(report);
    }

    /**
     * The input and output paths are always taken from args[0] and args[1], so a '--conf' pair has
     * to follow them, e.g. 'in out --conf job.cfg'. Returns -1 when fewer than two arguments are
     * given, otherwise 0.
     */
    @SuppressWarnings("deprecation")
	public static int runConf(String name, Boolean processedInput, Boolean textOutput, JobConf conf, Class<? extends Mapper> mapper, Class<? extends Reducer> reducer, Class<? extends Reducer> combiner, String[] args){
        System.out.println(">>> Run job: "+name);
        
        // Check for --conf configuration-file.cfg
        for(int i=0; i<args.length; i++){
            // The bound check ignores a trailing '--conf' with no file name; several '--conf'
            // pairs load in order, with later files overriding earlier ones.
            if (args[i].equals("--conf") && (i+1) < args.length){
                String confFile = args[i+1];
                loadConfiguration(confFile, conf);
            }
        }


        conf.setJobName(name);
        
        // When the input is already preprocessed, we launch the number of map tasks defined in the configuration file.
        // else, when the input contains a full document per line, we start only 1 map task.
        
        if(processedInput){
            conf.setNumMapTasks(numberOfMapTasks); 
        } else {
            conf.setNumMapTasks(1);
        }
        // Without a reducer the job is map-only with zero reduce tasks, so map output is written
        // directly as job output.
        if(reducer != null){
            conf.setNumReduceTasks(numberOfReduceTasks);
        } else {
            conf.setNumReduceTasks(0);
        }
        
        // memory settings for map and reduce tasks
        conf.setInt("mapred.job.map.memory.mb", 2000);
        conf.setInt("mapred.job.reduce.memory.mb", 2000);
        conf.set("mapred.child.java.opts", "-Xmx1500m");
        
        // performance tuning
        conf.setInt("io.sort.mb", 100);
        conf.setInt("io.sort.factor", 10);
        conf.setInt("mapred.reduce.parallel.copies", 5);
        
        // Speculative execution is disabled for both maps and reduces, so no duplicate speculative
        // attempts of a task are launched.
        conf.setMapSpeculativeExecution(false);
        conf.setBoolean("mapred.reduce.tasks.speculative.execution", false);

        try{
            // Map-output compression depends only on textOutput, while compressing the final
            // output needs both textOutput false and useCompression true.
            if(!textOutput){
                // compress map data without reliance on how the output data is read
                conf.set("mapred.compress.map.output", "true");
            }
            if(!textOutput && useCompression){
                // compress all results
                conf.set("mapred.output.compress", "true");
            }
        } catch(Exception e) {
            System.out.println("Could not configure compressed output.");
            System.out.println(e.getMessage());
        }

        // Both branches write TextOutputFormat; only the input differs. KeyValueTextInputFormat
        // splits each line at the first tab into key and value, while TextInputFormat gives the
        // byte offset as key and the line as value.
        if(processedInput){
            // take KeyValuePair files as input, output text-files
            conf.setInputFormat(KeyValueTextInputFormat.class);
            conf.setOutputFormat(TextOutputFormat.class);
        } else {
            conf.setInputFormat(TextInputFormat.class);
            conf.setOutputFormat(TextOutputFormat.class);
        }

        conf.setOutputKeyClass(Text.class);
        conf.setOutputValueClass(Text.class);

        // A null mapper, reducer or combiner leaves whatever class the JobConf already held.
        if(mapper != null){
            conf.setMapperClass(mapper);
        }

        if(reducer != null){
            conf.setReducerClass(reducer);
        }

        if(combiner != null){
            conf.setCombinerClass(combiner);
        }

        // With fewer than two arguments there are no input and output paths; report and return -1.
        if(args.length < 2){
            System.out.println("ERROR: Wrong number of parameters: "+args.length+" instead of 2.");
            return -1;
        }
        Path outputPath = new Path(args[1]);
        // delete a pre-existing output path
        try{
            // The output directory is deleted recursively beforehand, because the job's output
            // format rejects an existing output path; a failed delete is only reported.
            FileSystem fs = FileSystem.get(conf);
            fs.delete(outputPath, true);
        } catch(IOException e) {
            System.out.println(">>>> previous output path could not be deleted");
        }

        // setInputPaths also accepts a comma-separated list in args[0], giving several input
        // paths.
        FileInputFormat.setInputPaths(conf, args[0]);
        FileOutputFormat.setOutputPath(conf, outputPath);

        // 0 once configured; this method only configures conf and does not submit the job.
        return 0;
    }

    public static void main(String args[]){

    }

}
