/*
 * Runs one client connection on its own thread. run connects to serverUrl over a plain or TLS
 * socket, and handleOutput then writes the initial PacketBatch followed by every queued packet.
 * Meanwhile an inner InputReader thread reads framed packets and hands them to the owner. Callers
 * queue packets through sendPacket, which wakes the output loop through this object's monitor, and
 * the shared flags stopping and closed end the loops. A redirect packet stores a new URL and
 * closes the streams so that run connects again; any other end of the output loop closes the
 * thread for good.
 */
package com.privanix.internal;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class ConnectionThread extends Thread implements SessionCallbacks {
	
	private ReactorConnection owner = null;
	private PacketBatch settings = null;
	/**
	 * stopping ends the current output and input loops. closed ends the reconnect loop in run and
	 * is set true only by close.
	 */
	private boolean stopping;
	private boolean closed;
	private boolean connecting = false;
	private String serverUrl;
	private Socket socket = null;
	private IOException connectException = null;
	private Connection streams = null;
	private InputReader inputReader = null;
	
	/**
	 * Updated by the reader and writer threads; each sent packet counts its length plus 6.
	 */
	int bytesReceived = 0;	
	int bytesSent = 0;
	
	boolean processingPacket = false;
	/**
	 * Shared by sendPacket callers and the output loop; takeQueue may replace it as a whole.
	 */
	private Vector<Packet> packetQueue = new Vector<Packet>();

	private CertTrustManager trustManager = null;
	
	/**
	 * Converts an absolute URL to one that uses the special IP
	 * used for accessing the Android Emulator's host.
	 * @param absoluteURL The URL using "localhost" or "127.0.0.1"
	 * @return The converted URL, using a special IP for localhost.
	 */
	public static String toEmulatorHost(String absoluteURL) {
		absoluteURL = absoluteURL.replace("//localhost", "//10.0.2.2");
		absoluteURL = absoluteURL.replace("//127.0.0.1", "//10.0.2.2");
		return absoluteURL;
	}
	
	public ConnectionThread(ReactorConnection owner, String url, PacketBatch packet) {
		this.serverUrl = url;
		this.owner = owner;
		this.settings = packet;

		stopping = false;
		streams = null;
		setPriority(MIN_PRIORITY);
	}
	
	private void queuePacket(Packet p, boolean push) {
		synchronized(this) {
			insertPacket(p, push);
			// Wakes the output loop, which waits on this object while the queue is empty.
			notifyAll();
		}
	}
	
	private void insertPacket(Packet p, boolean push) {
		// push puts the packet at the head, so it is written ahead of older queued packets in the
		// next round.
		if (push) {
			packetQueue.insertElementAt(p, 0);
		} else {
			packetQueue.addElement(p);
		}
	}
	
	/**
	 * Returns null for an index past the end instead of throwing.
	 */
	public Packet getPacket(int index) {
		synchronized(packetQueue) {
			if (packetQueue.size() > index) {
				return packetQueue.elementAt(index);
			} else {
				return null;
			}
		}
	}
	
	@Override
	public void close() {
		ConsoleLog.verbose("Disconnecting Socket Thread!");
		// Sets both flags and wakes the output loop so it leaves its wait. closeStreams then
		// closes the streams and socket, ignoring errors, even when they were never opened.
		synchronized(this) {
			closed = true;
			this.stopping = true;
			notifyAll();
			closeStreams();
		}
	}
	
	public void sendPacketFail(int packetType, int length, int fails, Throwable e) {
		// Builds the JSON by concatenation. For example, type 5, length 100, two fails and an
		// IOException give {"type": 5,"length": 100,"failcount": 2,"exception":
		// "java.io.IOException"}.
		String data = "{\"type\": " + packetType;
		data += ",\"length\": "+length;
		data += ",\"failcount\": "+fails;
		if (e != null) {
			data += ",\"exception\": \"" + e.getClass().getName() +"\"";
		}
		data += "}";
    	Packet packetFail = new KeyValuePacket("packetfail", data);
    	send(packetFail);		
	}

	public void send(Packet p) {
		sendPacket(p, false);
	}


    @Override
    public void sendPacket(Packet p, boolean push) {

		// While the thread is neither connected nor connecting, owner.queueMode decides: the "all"
		// branch keeps the packet for a later connection, and the other branches drop it.
		if (!isConnected() && !isConnecting()) {

			if (owner.queueMode == "none") {
				return;
			} else if (owner.queueMode == "all") {
				ConsoleLog.verbose("Buffering packet of type " + p.getType());
			} else {
				ConsoleLog.verbose("No current connection, discarding outgoing packet " + p.getType());
				return;
			}
		}
		queuePacket(p, push);    	
    }
    
	@Override
	public void takeQueue(Vector packets) {
		this.packetQueue = packets;
	}
	
	private String address;
	public boolean connect(String aString) {
		try {
			ConsoleLog.verbose("Connecting to " + aString);

			String host;
			String port;
			// The field keeps the full address; the local array declared below hides it for the
			// rest of the method.
			address = aString;

			boolean useSslConnection = false;

			if (aString.startsWith("ssl://")) {
				// create SSL connection to the remote server
				aString = aString.replaceFirst("ssl://", "");
				useSslConnection = true;
			} else {
				aString = aString.replaceFirst("socket://", "");
			}

			// Without a colon there is no second element, and the resulting exception is handled
			// as a connection failure by the catch below.
			String[] address = aString.split(":");

			host = address[0];
			port = address[1];

			ConsoleLog.verbose("Address: " + host);
			ConsoleLog.verbose("Port: " + port);

			if (useSslConnection) {
				SSLContext sslcontext = SSLContext.getInstance("TLS");

                // A new trust manager is made for each connection and given the host, so
                // checkServerTrusted also checks the name.
                trustManager = owner.getCertificateStore().createTrustManager();
				trustManager.setHostname(host);			
				sslcontext.init(null, new TrustManager[] { trustManager }, null);
				SSLSocket sslSocket = (SSLSocket) sslcontext.getSocketFactory().createSocket();
				try {
					// Server name indication uses a setHostname method looked up by reflection on
					// the socket's runtime class. When that method is absent, the handshake
					// proceeds without it.
					Method setHost = sslSocket.getClass().getMethod("setHostname", String.class);
					setHost.invoke(sslSocket, host);
				} catch (Exception e) {
					ConsoleLog.verbose("SNI cannot be used");
				}
				socket = sslSocket;
				ConsoleLog.verbose("SSL Socket created");
			}
			else {
				socket = new Socket();

			}

			socket.setSoTimeout(owner.getOptions().getDataTimeout());
			socket.setKeepAlive(true);
			
			final String[] parts = address;

			Thread c = new Thread() {
				@Override
				public void run() {
					if (owner.isNetworkAvailable()) {
						try {
							// On failure the helper sets socket to null, which ends the polling
							// loop below. An IOException is also kept in connectException so that
							// it can be rethrown.
							socket.connect(new InetSocketAddress(parts[0], Integer.parseInt(parts[1])), owner.getOptions().getIdleTimeout());
						} catch (NumberFormatException e) {
							socket = null;
							e.printStackTrace();
						} catch (IOException e) {
							socket = null;
							connectException = e;
							e.printStackTrace();
						}
						catch (NullPointerException ne) {
							socket = null;
							ne.printStackTrace();
						}
						catch (ClassCastException ce) {
							// On API level 26 a ClassCastException from connect counts as a failed
							// connect; on other levels it ends the helper thread.
							if (Build.VERSION.SDK_INT == 26) {
								socket = null;
								ce.printStackTrace();
							} else {
								throw ce;
							}
						}
					} else {
						socket = null;
						connectException = new NoNetworkException();
					}
				}
			};

			// Wait for connection to socket at most for the idle timeout value.
			// if the time for the connection to be created exceeds the timeout
			// we shall fail.
			int i=1;			
			c.start();
			// For example, an idle timeout of 5000 ms gives 5, allowing up to five one-second
			// sleeps. If the socket is still unconnected, i reaches 6, which exceeds 5, and the
			// socket is discarded; a socket that connects earlier leaves i at 5 or less.
			int timeoutInSeconds = owner.getOptions().getIdleTimeout() / 1000;
			while (this.socket != null && !this.socket.isConnected()) {				
				if (i<=timeoutInSeconds) {
					i++;
					try {
						ConsoleLog.verbose("Waiting for connection...");					
						Thread.sleep(1000);
					} catch(InterruptedException ie) {
					}
				} else {				
					break;
				}
			}

			if (i>timeoutInSeconds) {
				socket = null;
			}
			
			if (socket != null) {
                // close may have run while the helper was connecting, so the new socket is closed
                // instead of used.
                if (closed) {
                    /*
                     * Could have been closed during connection progress
                     */
                    socket.close();
                    socket = null;
                    connecting = false;
                    return false;
                }

                // A non-null streams is what isConnected and run treat as a connected state.
                streams = new Connection();
                streams.input = socket.getInputStream();
                streams.output = socket.getOutputStream();

                /*
                 * Not waiting for ACK packet here
                 */
                
                connecting = false;
                
				return true;
			} else {
				if (this.connectException != null) {
					throw connectException;
				} else {
					throw new IOException("No connection");
				}
			}
			
		} catch (Exception e) {
			ConsoleLog.error("Conn failed", e);
			streams = null;
			// A failure that happens after close is not reported to the owner.
			if (!closed) {
				owner.onConnectionError(e);
			};
			// The socket is closed and cleared, so a failed attempt leaves no open socket behind.
			Socket failedSocket = socket;
			if (failedSocket != null) {
				try {
					failedSocket.close();
				} catch (IOException e1) {
				}
			}
			socket = null;
			connecting = false;
			return false;
		}
	}
	
	@Override
	public void open() {
		// Set before the thread starts, so packets sent in the meantime are queued whatever the
		// queue mode.
		connecting = true;
		start();
	}
	
	@Override
	public boolean isConnected() {
		// After close this returns false even while streams is still set.
		if (isClosed()) {
            return false;
        } else {
            return streams != null;
        }
	}

    @Override
    public boolean isConnecting() {
        if (isClosed()) {
            return false;
        } else {
            return connecting;
        }
    }
	
	@Override
	public boolean isClosed() {
		return this.closed;		
	}
	
	@Override
	public boolean isProcessing() {
		return processingPacket;
	}
	
	/**
	 * Starts the reader, sends the initial batch, then writes queued packets in rounds until
	 * stopping is set. On exit it closes the socket and clears streams and socket, which is how
	 * run and isConnected see that the connection ended.
	 */
	public void handleOutput() {

		try {
			this.stopping = false;			
			inputReader = new InputReader();
			inputReader.start();
						
			ConsoleLog.verbose("Starting handling network output on thread " + this);
			streams.sendBatch(settings);
			
			while (!stopping) {
			    // The queued packets as they stand, without removing them; a packet queued
			    // meanwhile, at the head or not, waits for the next round
			    Object[] batch = packetQueue.toArray();
			    
				for (Object queued : batch) {
				    Packet p = (Packet)queued;
				    streams.send(p);

				    // Each packet adds its length plus 6 to bytesSent and to the owner's activity
				    // report.
				    bytesSent += p.getLength() + 6;
				    owner.reportOutActivity(p.getLength() + 6);
				}

				// Flushed once per round, after the whole batch is written.
				streams.flush();
				// Remove the packets just written and wake up anyone waiting on them
				for (Object queued : batch) {
					Packet packet = (Packet)queued;
					// remove drops the first equal element, so each packet is found wherever it
					// sits, even after a push moved others ahead of it.
					packetQueue.remove(packet);

					synchronized (packet) {
                          if (packet != null) {
                              // flagged and notifyAll release any thread waiting on this packet
                              // until it is written.
                              packet.flagged = true;
                              packet.notifyAll();
                          }
					}
				}
					

				synchronized(this) {
				   // The check runs under the monitor that queuePacket uses, so a packet queued
				   // after the check still arrives with a notifyAll that reaches this wait.
				   if (!hasPendingPackets()) {

				    	// Wait for 10 seconds, this will be interrupted
				    	//	by incoming packets
				    	if (!stopping ){
				    		try {
				    			// The 10-second timeout bounds the wait when no notify arrives.
				    			wait( 10000);
				    		} catch (InterruptedException e) {
				    		}
				    	}
				    	
				    }
				}
				
				
			}
		} catch (Throwable t) {
			ConsoleLog.error("Output thread " + this + " exited with exception", t);
		} finally {
			// Runs on every exit, including a throw; setting stopping here also ends the reader
			// loop.
			stopping = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
			streams = null;
			socket = null;
		}
		ConsoleLog.verbose("Socket output loop  " + this + " ended");
	}
	
	public boolean hasPendingPackets() {
		if (packetQueue.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void closeStreams() {
		
		// Setting stopping first lets both loops end once their blocked read or write fails on the
		// closed socket.
		stopping = true;
		
		ConsoleLog.verbose("Closing socket stream");
		
		// Each close is guarded on its own, so a null streams, a null socket or a failing close
		// does not stop the remaining steps.
		try {
			streams.input.close();		
		} catch(Throwable t) {					
		}
		try {
			streams.output.close();
		} catch(Throwable t) {			
		}
		try {
			socket.close();
		} catch(Throwable t) {			
		}
		
		ConsoleLog.verbose("Socket stream closed");
	}
	
	@Override
	public void run() {
		ConsoleLog.verbose("Socket thread started " + this);
		
		closed = false;
		connecting = true;

		// Each pass connects once. The loop repeats only when the reader stored a redirect URL,
		// because every other path reaches close(), which sets closed.
		while (!this.closed) {
			ConsoleLog.verbose("Socket thread connection loop " + this);
			// the converted URL is not used
			toEmulatorHost(serverUrl);
			connect(serverUrl);
			if (this.streams != null) {
				handleOutput();
				
				// The reader thread sets redirectUrl just before closing the streams, which ends
				// handleOutput. The loop then connects to the new URL without calling close.
				if (this.redirectUrl != null) {
					this.serverUrl = this.redirectUrl;
					this.redirectUrl = null;
					continue;
				} else {
					if (this.owner != null && !isClosed()) {
						// Reached only when the connection ended without a close request.
						this.owner.checkNetworkFailure();
					}
				}
			}
			
			close();
		}
		
		ConsoleLog.verbose("Connecting loop and socket thread ended gracefully " + this);
	}
	
	private String redirectUrl = null;
	
	public class InputReader extends Thread {
		
		/**
		 * When reading ends for any reason, this sets stopping and wakes the output thread, so
		 * both loops end together.
		 */
		@Override
		public void run() {
			try {
				readLoop();
			} catch (EOFException e) {				
				ConsoleLog.verbose("InputStream closed (EOFException)");
			} catch (SocketException e) {
				ConsoleLog.verbose("Socket closed (SocketException)");
			} catch (Throwable t) {
				ConsoleLog.error("exception on conn input thread " + this, t);
			}
			
			ConsoleLog.verbose("Socket input thread " + this + " died");
			stopping = true;
			synchronized(ConnectionThread.this) {
				ConnectionThread.this.notifyAll();
			}
		}
		
		public void readLoop() throws IOException {
			ConsoleLog.verbose("Starting handling network input on thread " + this);

			// fails counts consecutive parse failures; ten of them end the loop. Any parsed packet
			// handed to the owner resets the count, even if the handler throws.
			int fails = 0;
			boolean gotFirst = false;
			
			while (true) {
		        
				if (stopping) break;

				int failLimit = 10;
				if (fails >= failLimit) break;
						
				InputStream is = null;
				if (streams != null) {
					is = streams.input;
				}
				
				// Until streams is set, the loop polls every 500 ms on this reader's own monitor.
				if (is == null) {
					synchronized(this) {
						try {
							wait(500);
						} catch (InterruptedException ie) {}
					}
					continue;
				}		
				
				DataInputStream dis = new DataInputStream(is);
				int headerSize = Packet.getHeaderSize();				
				byte[] header = new byte[headerSize];
				
				// Each frame is a fixed-size header carrying type and length, followed by that
				// many payload bytes. readFully throws EOFException when the stream ends in the
				// middle of a frame.
				dis.readFully(header);
				if (stopping) break;

				bytesReceived += header.length;
				owner.reportInActivity(header.length);

                int type = Packet.readType(header);		        
                int length = Packet.readLength(header);
		        
				byte[] b = null;
				
				// A length too large to allocate is reported to the server as a packetfail, and
				// its payload is skipped so the stream stays aligned to the next header.
				try {
					b = new byte[length];
				} catch (Throwable t) {
					sendPacketFail(type, length, fails, t);
				    ConsoleLog.error("Could not allocate packet buffer for packet with "
		                + type + " and length " + length, t);

					b = null;
				}
            
				processingPacket = true;
				
				if (b == null) {
					int bytesProcessed = 0;
					while (bytesProcessed < length) {
						int available = length - bytesProcessed;
						// skipBytes may skip fewer bytes than asked, so the loop repeats until the
						// whole payload is passed.
						int skipped = dis.skipBytes(available);
						// Nothing skipped means the stream ended, as readFully reports it.
						if (skipped <= 0) throw new java.io.EOFException();
						bytesProcessed += skipped;
					}
					bytesReceived += bytesProcessed;
					owner.reportInActivity(bytesProcessed);
				} else {
					dis.readFully(b);
					
					bytesReceived += b.length;
					owner.reportInActivity(b.length);
		        
    		        processingPacket = false;
 
    		        if (stopping) break;
    		        Packet p = null;

		            try {
    		            // The payload is parsed from its own copy, so a parse error cannot
    		            // misalign the socket stream.
    		            p = Packet.readPacket(new DataInputStream(new ByteArrayInputStream(b)), b, type, length);

					    if (p instanceof RedirectPacket) {
					        RedirectPacket rp = (RedirectPacket)p;
		
					        String protocol = rp.getProtocol();
					        String destination = rp.getHost();
					        int port = rp.getPort();
		        
					        String reconnect = protocol + "://" + destination + ":" + port;
					        ConsoleLog.verbose("Redirecting to " + reconnect);

                            redirectUrl = reconnect;
                            closeStreams();
                            // The reader stops here, and run reconnects once handleOutput has
                            // ended.
                            return;
					    } else {
					    	// The first parsed packet that is not a redirect marks the connection
					    	// established, whatever its type.
					    	if (!gotFirst) {
					    		if (!(p instanceof WelcomePacket)) {
					    			ConsoleLog.warn("First packet wasn't a welcome packet (" + p + "), you are most likely running towards an old server, allowing the connection to succeed nevertheless");
					    		} else {
					    			ConsoleLog.verbose("Welcome packet received, marking connection successful");
					    		}
					    		
					    		owner.onConnected();
					    		gotFirst = true;
					    	}
					    	
					    	if (p != null) {
                                if (owner == null) {
                                    // Without an owner the reader stops, ending both loops through
                                    // the code after readLoop.
                                    return;
                                }
                                try {
                                    owner.handlePacket(p);
                                    fails = 0;
                                } catch (Throwable t) {
                                    // Handler errors reset the count as well, so they never count
                                    // toward the fail limit.
                                    fails = 0;
                                    ConsoleLog.error("Could not handle packet " + type
                                            + ", length=" + length, t);
                                }
                            }

						}
				    } catch (Throwable t) {
						// Only parse failures count toward the limit, and each is reported to the
						// server with the running count.
						fails++;
						sendPacketFail(type, length, fails, t);
					    ConsoleLog.error("Could not parse packet " + type
					                + " with length " + length, t);
					} finally {
					    processingPacket = false;
					}
				}
			}
		}

	}
}
