/*
 * Runs a demonstration search from the command line. It first sets up the shared options, then
 * searches for a long passage below the root urn of one edition and prints the result.
 */
package de.galridor.asv.cts.textsearch;

import de.galridor.asv.cts.tools.Options;

public class TextSearchMain {

	public static void main(String[] args)
	{
		// This call comes before the search because DBAccess builds its connection from Options'
		// static fields.
		Options.init();
		// Only the first eight whitespace tokens, "Und Noah baute Jehova einen Altar ; und", go to
		// the database. Each hit is then compared with the whole normalized text and expanded over
		// the following passages when needed. Passing true makes each printed line "urn_#_text",
		// and an empty string is printed when nothing matches.
		System.out.println(new TextSearch().textSearch(" Und Noah baute Jehova einen Altar ; und er nahm von allem reinen Vieh und von allem reinen Gevögel und opferte Brandopfer auf dem Altar .Und Jehova roch den lieblichen Geruch , der Beruhigung ) und Jehova sprach in seinem Herzen : Nicht mehr will ich hinfort den Erdboden verfluchen um des Menschen willen ; denn das Dichten des menschlichen Herzens ist böse von seiner Jugend an ; und nicht mehr will ich hinfort alles Lebendige schlagen , wie ich getan habe .Forthin , alle Tage der Erde , sollen nicht aufhören Saat und Ernte , und Frost und Hitze , und Sommer und Winter , und Tag und Nacht .Und Gott segnete Noah und seine Söhne und sprach zu ihnen : Seid fruchtbar und mehret euch und füllet die Erde ;und die Furcht und der Schrecken vor euch sei auf allem Getier der Erde und auf allem Gevögel des Himmels ! Alles , was sich auf dem Erdboden regt , und alle Fische des Meeres , in eure Hände sind sie gegeben :alles , was sich regt , was da lebt , soll euch zur Speise sein ; wie das grüne Kraut gebe ich es euch alles .Nur das Fleisch mit seiner Seele , seinem Blute , sollt ihr nicht essen ;und wahrlich , euer Blut , nach euren Seelen , werde ich fordern ; von jedem Tiere werde ich es fordern , und von der Hand des Menschen , von der Hand eines jeden , seines Bruders , werde ich die Seele des Menschen fordern .Wer Menschenblut vergießt , durch den Menschen soll sein Blut vergossen werden ; denn im Bilde Gottes hat er den Menschen gemacht .Ihr nun , seid fruchtbar und mehret euch , wimmelt auf der Erde und mehret euch auf ihr !Und Gott sprach zu Noah und zu seinen Söhnen mit ihm und sagte :Und ich , siehe , ich errichte meinen Bund mit euch und mit eurem Samen nach euch ;und mit jedem lebendigen Wesen , das bei euch ist , an Gevögel , an Vieh und an allem Getier der Erde bei euch , was irgend von allem Getier der Erde aus der Arche gegangen ist .)",
				"urn:cts:pbc:deu.elberfelder1871:", true));
	}
}
