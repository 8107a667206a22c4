package mibedor;

public class Main {

	public static void main(String[] args) {
		// The empty URL is replaced by setBaseUrl before any request is made.
		CTSAccess cts = new CTSAccess("");
		// The server's CTS interface, ending in /cts/, e.g. http://localhost:8080/cts/
		String url = args.length > 0 ? args[0] : "http://cts.example/dev/cts/";
		String config = "divs=true_stats=true_xmlformating=false";

		cts.setBaseUrl(url);
		cts.setFilter("urn:cts:dta:kafka.hunge");
		EditionIterator it = cts.getEditionIterator();

		while (it.hasNext()) {
			Edition e = it.next(); //jumps the editionn iterator to the next edition
			System.out.println(e.getPassage());
			// Editions whose URN contains "lemonde" are printed but not walked.
			if (!e.getUrn().contains("lemonde")) {

				// This configuration reaches only this edition's iterator. The cts.getLabel and
				// cts.getPassage calls below use the empty configuration of cts.
				e.setConfiguration(config);

				UrnIterator urns = e.getUrnIterator();
				//level 1
				int c = 1;
				int ges = urns.getURNcount();
				while (urns.hasNext()) {
					String urn = urns.next(); // jumps the iterator on the 1st level to the next URN
					System.out.print(c++ + "/" + ges + "\t" + urn);
					System.out.print("->" + cts.getLabel(urn) + "->"
							+ cts.getPassage(urn));
					
					System.out.println();
				}
				
				//level 2
				c = 1;
				ges = urns.getURNcount(2);
				while (urns.hasNext(2)) {
					String urn = urns.next(2); // jumps the iterator on the 2nd level to the next URN
					System.out.print("\t" + c++ + "/" + ges + "\t" + urn);
					System.out.print("->" + cts.getLabel(urn) + "->"
							+ cts.getPassage(urn));
					System.out.println();
				}
				//level 3
				c = 1;
				ges = urns.getURNcount(3);
				while (urns.hasNext(3)) {
					String urn = urns.next(3); // jumps the iterator on the 3rd level to the next URN
					System.out.print("\t\t" + c++ + "/" + ges + "\t" + urn);
					System.out.println("->" + cts.getLabel(urn) + "->"
							+ cts.getPassage(urn));
				}
			}
		}

	}

}
