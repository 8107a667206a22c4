/*
 * Passes through text records whose third tab-separated field decodes cleanly, as a Hadoop mapper
 * on the old mapred API. Each value is split into source metadata, processing metadata and text;
 * records with fewer than three fields or unparseable source metadata are skipped with a warning
 * on stderr. Records containing U+FFFD are dropped unless dropFilteredItems is false, in which
 * case every record is kept and tagged with an encoding_error entry. run sets the job up through
 * Conf.runConf before submitting it.
 */
package norsavo.hadoopjobs;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;
import org.xml.sax.SAXException;

import norsavo.Conf;
import norsavo.common.ProcessingMetadata;
import norsavo.common.SourceMetadata;

public class UTF8Job extends Configured implements Tool {
	public static class MapClass extends MapReduceBase implements Mapper <Text, Text, Text, Text> {
		/**
		 * Stored by configure, which the framework calls before any map call, so map can read
		 * dropFilteredItems.
		 */
		private JobConf conf;
		
		public void configure(JobConf job) {
			super.configure(job);
			this.conf = job;
		}
		
		public void map(Text key, Text value, OutputCollector<Text, Text> output, Reporter reporter) throws IOException {			
			String line = value.toString();
			// The -1 limit keeps trailing empty fields, so "s\tp\t" still yields three fields with
			// empty text; fields after the third are not copied to the output.
			String[] fields = line.split("\t", -1);
			if (fields.length < 3) {
				System.err.println("Warning: Skipping record with fewer than three tab-separated fields");
				return;
			}
			
			SourceMetadata sm;
			try {
				sm = new SourceMetadata(fields[0]);
			} 
			catch (SAXException e) {
				System.err.println("Warning: Skipping record due to error while parsing <source> metadata: " + e.getMessage());
				return;
			}

			ProcessingMetadata pm = new ProcessingMetadata(fields[1]);

			// U+FFFD is the replacement character left behind by failed decoding
			if (fields[2].contains("\uFFFD"))
			{
				// dropFilteredItems defaults to true, so by default records with decoding failures
				// are discarded.
				if (!conf.getBoolean("dropFilteredItems", true))
				{
					pm.addEntry("encoding_error", "true");
					Text outputValue = new Text();
					outputValue.set(sm.getXMLString() + "\t" + pm.getXMLString() + "\t" + fields[2]);
					output.collect(key, outputValue);
				}				
			}
			else
			{
				// The false tag is added only when filtered items are kept, so clean and broken
				// records can be told apart.
				if (!conf.getBoolean("dropFilteredItems", true))
				{
					pm.addEntry("encoding_error", "false");
				}
				
				Text outputValue = new Text();
				outputValue.set(sm.getXMLString() + "\t" + pm.getXMLString() + "\t" + fields[2]);
				output.collect(key, outputValue);
			}
		}
	}
	
	public int run(String[] args) throws Exception {
		JobConf conf = new JobConf(getConf(), UTF8Job.class);
		// A nonzero result from runConf returns before the job is submitted.
		if (Conf.runConf("utf8", true, false, conf, MapClass.class, null, null, args) != 0) {
			return -1;
		}
		JobClient.runJob(conf);
		return 0;
	}
	
	public static void main(String[] args) throws Exception {
		int res = ToolRunner.run(new Configuration(), new UTF8Job(), args);
		System.exit(res);
	}
}
